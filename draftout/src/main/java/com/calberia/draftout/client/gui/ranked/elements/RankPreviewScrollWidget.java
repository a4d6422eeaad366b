/*
 * A scrollable, display-only table of rank tiers. Each row holds one tier's name and rating range
 * on the left, a vertical divider, and that tier's rank sprites in columns to the right. Each
 * frame draws a tiled menu-list background, then the rows clipped to the widget by a scissor box,
 * then header and footer separators and the scrollbar. AbstractScrollArea supplies scrollAmount,
 * bounded by contentHeight. Clicks only feed the scrollbar.
 */
package com.calberia.draftout.client.gui.ranked.elements;

import com.calberia.draftout.client.gui.ranked.GuiUtils;
import com.calberia.draftout.client.gui.ranked.SpriteEntry;
import com.calberia.draftout.match.data.DraftoutRank;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractScrollArea;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.NonNull;

public class RankPreviewScrollWidget extends AbstractScrollArea {
    /**
     * Filled by the static block in top-to-bottom display order. The row index in
     * extractWidgetRenderState follows this order.
     */
    private static final List<TierData> RANKS = new ArrayList<>();
    /**
     * Built with the same text and color as the Warden tier's label, so equals can pick out that
     * row when drawing.
     */
    private static final Component WARDEN = Component.literal("Warden").withColor(DraftoutRank.WARDEN.getColor());

    private static final int MARGIN = 8;

    private static final Identifier MENU_LIST_BACKGROUND = Identifier.withDefaultNamespace("textures/gui/menu_list_background.png");
    private static final Identifier INWORLD_MENU_LIST_BACKGROUND = Identifier.withDefaultNamespace("textures/gui/inworld_menu_list_background.png");

    private static final float iconScale = 2f;
    private static final int iconSize = 32;
    private static final int ROW_HEIGHT = 40;
    private static final int ROW_GAP = 7;

    /**
     * label and eloLabel are drawn left of the divider, and ranks supplies the sprite columns for
     * the row.
     */
    record TierData(Component label, Component eloLabel, List<DraftoutRank> ranks) {}

    static {
        RANKS.add(new TierData(
                Component.literal("Silverfish").withColor(DraftoutRank.SILVERFISH_1.getColor()),
                Component.literal("[0-499]").withColor(DraftoutRank.SILVERFISH_1.getColor()),
                List.of(DraftoutRank.SILVERFISH_1, DraftoutRank.SILVERFISH_2, DraftoutRank.SILVERFISH_3, DraftoutRank.SILVERFISH_4, DraftoutRank.SILVERFISH_5)
        ));
        RANKS.add(new TierData(
                Component.literal("Slime").withColor(DraftoutRank.SLIME_1.getColor()),
                Component.literal("[500-999]").withColor(DraftoutRank.SLIME_1.getColor()),
                List.of(DraftoutRank.SLIME_1, DraftoutRank.SLIME_2, DraftoutRank.SLIME_3, DraftoutRank.SLIME_4, DraftoutRank.SLIME_5)
        ));
        RANKS.add(new TierData(
                Component.literal("Vex").withColor(DraftoutRank.VEX_1.getColor()),
                Component.literal("[1000-1299]").withColor(DraftoutRank.VEX_1.getColor()),
                List.of(DraftoutRank.VEX_1, DraftoutRank.VEX_2, DraftoutRank.VEX_3)
        ));
        RANKS.add(new TierData(
                Component.literal("Evoker").withColor(DraftoutRank.EVOKER_1.getColor()),
                Component.literal("[1300-1599]").withColor(DraftoutRank.EVOKER_1.getColor()),
                List.of(DraftoutRank.EVOKER_1, DraftoutRank.EVOKER_2, DraftoutRank.EVOKER_3)
        ));
        RANKS.add(new TierData(
                Component.literal("Phantom").withColor(DraftoutRank.PHANTOM_1.getColor()),
                Component.literal("[1600-1799]").withColor(DraftoutRank.PHANTOM_1.getColor()),
                List.of(DraftoutRank.PHANTOM_1, DraftoutRank.PHANTOM_2)
        ));
        RANKS.add(new TierData(
                Component.literal("Guardian").withColor(DraftoutRank.GUARDIAN_1.getColor()),
                Component.literal("[1800-1999]").withColor(DraftoutRank.GUARDIAN_1.getColor()),
                List.of(DraftoutRank.GUARDIAN_1, DraftoutRank.GUARDIAN_2)
        ));
        RANKS.add(new TierData(
                Component.literal("Warden").withColor(DraftoutRank.WARDEN.getColor()),
                Component.literal("[2000+]").withColor(DraftoutRank.WARDEN.getColor()),
                List.of(DraftoutRank.WARDEN)
        ));
    }

    public RankPreviewScrollWidget(int x, int y, int width, int height) {
        super(x, y, width, height, Component.empty(), defaultSettings(20));
    }

    @Override
    protected int contentHeight() {
        // last row shouldn't have a gap
        return (ROW_HEIGHT + ROW_GAP) * RANKS.size() - ROW_GAP;
    }

    @Override
    protected void extractWidgetRenderState(@NonNull GuiGraphicsExtractor guiGraphicsExtractor, int mouseX, int mouseY, float alpha) {
        extractListBackground(guiGraphicsExtractor);

        Font font = Minecraft.getInstance().font;
        // Width of the widest tier name, unscaled. get() relies on RANKS having entries, which the
        // static block fills before any instance exists.
        int maxLength = RANKS.stream().map(TierData::label).map(font::width).max(Comparator.naturalOrder()).get();
        float rankScale = 2f;

        // Each rank column is 54 pixels wide: the 32-pixel icon plus a 22-pixel gap.
        int columnWidth = iconSize + 22;
        int eloTextScale = 2;
        int eloTextHeight = 6;

        // Row positions subtract this value, so content moves up as the list scrolls down.
        int scrollOffset = (int)scrollAmount();
        // Clips rows that are partly scrolled outside the widget's bounds.
        guiGraphicsExtractor.enableScissor(getX(), getY(), getX() + this.width, getY() + this.height);

        int idx = 0;
        for (TierData tier : RANKS) {
            Component rankLabel = tier.label;
            Component eloLabel = tier.eloLabel;

            // Every row gets the same x: the right edge of the widest name at scale 2, after the
            // margin. For example, a widest name 40 pixels wide gives getX() + 8 + 80. Names
            // right-align to x, and the divider and columns start from it.
            int x = MARGIN + getX() + (int) (maxLength * rankScale);
            // Row top; at scroll 0 the third row (idx 2) sits 94 pixels below getY().
            int y = getY() + idx * (ROW_HEIGHT + ROW_GAP) - scrollOffset;

            // Right-aligns the name at scale 2 by starting it one scaled width left of x. It is
            // lowered by 14 - lineHeight * 1.75 / 2 pixels.
            GuiUtils.scaledText(guiGraphicsExtractor,
                    rankLabel,
                    x - font.width(rankLabel) * rankScale,
                    y + (float)(14.0 - font.lineHeight * 1.75 / 2.0),
                    rankScale,
                    -1
            );

            // Scale here is eloTextScale / 2 = 1, and the offset width * 2 / 2 equals the plain
            // width, so the range text is right-aligned to x as well. It sits 6 + 20 = 26 pixels
            // below the row top.
            GuiUtils.scaledText(guiGraphicsExtractor,
                    eloLabel,
                    x - font.width(eloLabel) * eloTextScale / 2f,
                    y + eloTextHeight + iconSize * 5 / 8f,
                    eloTextScale / 2f,
                    -1
            );

            int rankIdx = 0;
            for (DraftoutRank rank : tier.ranks) {
                // Columns start 14 pixels past x and advance 54 each. The third rank (rankIdx 2)
                // starts at x + 122.
                int leftX = x + 14 + columnWidth * rankIdx;

                SpriteEntry entry = rank.getSprite();

                entry.render(guiGraphicsExtractor, leftX, y, iconScale);
                String label = rank.getDisplayName();
                // The rank name is centered under the 32-pixel icon, 2 pixels below it, at 0.75
                // scale.
                GuiUtils.scaledCenteredText(guiGraphicsExtractor, Component.literal(label), leftX + iconSize / 2f, y + iconSize + 2, 0.75f, -1);

                rankIdx++;
            }

            // Runs from 4 pixels above the row to 3 below its 40-pixel height, which is y + 43.
            // The next row's line starts at y + 47 - 4, the same point, so the dividers join into
            // one continuous line.
            guiGraphicsExtractor.verticalLine(x + 4, y - 4, y + ROW_HEIGHT + 3, 0x80FFFFFF);

            // Draws a rule under every row except Warden's, so no line appears below the last
            // tier.
            if (!rankLabel.equals(WARDEN)) guiGraphicsExtractor.horizontalLine(getX(), getX() + this.width, y + ROW_HEIGHT + 3, 0x80FFFFFF);

            idx++;
        }

        // Must be disabled before the separators, which sit at getY() - 2 and getBottom(), outside
        // the scissor box, and would otherwise be clipped.
        guiGraphicsExtractor.disableScissor();

        extractListSeparators(guiGraphicsExtractor);
        extractScrollbar(guiGraphicsExtractor, mouseX, mouseY);
    }

    @Override
    protected void updateWidgetNarration(@NonNull NarrationElementOutput narrationElementOutput) {

    }

    @Override
    public void playDownSound(@NonNull SoundManager soundManager) {}

    private void extractListBackground(GuiGraphicsExtractor guiGraphicsExtractor) {
        // Uses the title-screen texture when no level is loaded, and the in-world variant
        // otherwise.
        Identifier identifier = Minecraft.getInstance().level == null
                ? MENU_LIST_BACKGROUND
                : INWORLD_MENU_LIST_BACKGROUND;
        // The texture offset includes the scroll amount, so the tiled 32x32 pattern shifts as the
        // content scrolls.
        guiGraphicsExtractor.blit(RenderPipelines.GUI_TEXTURED, identifier, getX(), getY(), getRight(), getBottom() + (int)scrollAmount(), this.width, this.height, 32, 32);
    }

    private void extractListSeparators(GuiGraphicsExtractor guiGraphicsExtractor) {
        // Header and footer are picked by the same level check as the background, and each is
        // drawn 2 pixels tall.
        Identifier header = Minecraft.getInstance().level == null ? Screen.HEADER_SEPARATOR : Screen.INWORLD_HEADER_SEPARATOR;
        Identifier footer = Minecraft.getInstance().level == null ? Screen.FOOTER_SEPARATOR : Screen.INWORLD_FOOTER_SEPARATOR;
        guiGraphicsExtractor.blit(RenderPipelines.GUI_TEXTURED, header, getX(), getY() - 2, 0.0F, 0.0F, this.width, 2, 32, 2);
        guiGraphicsExtractor.blit(RenderPipelines.GUI_TEXTURED, footer, getX(), this.getBottom(), 0.0F, 0.0F, this.width, 2, 32, 2);
    }

    @Override
    public boolean mouseClicked(@NonNull MouseButtonEvent mouseButtonEvent, boolean doubleClick) {
        // updateScrolling is called first and unconditionally, so the scrollbar always sees the
        // click even when super handles it. The widget reports the click as handled if either one
        // did.
        boolean scrolling = updateScrolling(mouseButtonEvent);
        return super.mouseClicked(mouseButtonEvent, doubleClick) || scrolling;
    }
}
