/*
 * One row of the lobby player list. It draws an alternating background, a hover overlay, an
 * optional team-color strip on the left edge, a player head, and name and rank layouts. A null
 * profile is an empty slot, drawn only with the default skin's head. A left click on the strip
 * opens the team-color screen when the local player may change colors; any other left click goes
 * to the onClick callback.
 */
package com.calberia.draftout.client.gui.ranked.elements;

import com.calberia.draftout.client.gui.ranked.GuiUtils;
import com.calberia.draftout.client.gui.ranked.screen.lobby.LobbyScreen;
import com.calberia.draftout.client.gui.ranked.screen.lobby.TeamColorScreen;
import com.calberia.draftout.match.data.PlayerProfile;
import com.calberia.draftout.match.data.SessionData;

import java.awt.Color;
import java.util.function.Consumer;

import lombok.Getter;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.layouts.Layout;
import net.minecraft.client.input.MouseButtonEvent;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

public class LobbyPlayerListEntry extends AbstractSelectionList.Entry<LobbyPlayerListEntry> {
    private static final int LINE_SPACING = 2;
    private static final int HEAD_SIZE = 24;
    private static final int INNER_PAD = 2;
    /**
     * 2 × 3 + 1 = 7 pixels from the content edge to the head.
     */
    private static final int INNER_PAD_LEFT = INNER_PAD * 3 + 1;
    private static final int HEAD_TEXT_GAP = 4;
    /**
     * Packed as ARGB with alpha in the top byte: odd rows get a faint white tint and even rows a
     * faint black one.
     */
    private static final Color ODD_BACKGROUND = new Color(0x0D_FF_FF_FF, true);
    private static final Color EVEN_BACKGROUND = new Color(0x19_00_00_00, true);

    private static final int SWATCH_WIDTH = 3;
    private static final int SWATCH_HIT_LEFT_PAD = 4;
    private static final int SWATCH_HIT_RIGHT_PAD = 5;

    @Getter
    private final int rowIdx;
    @Getter
    private final PlayerProfile profile;
    private final Consumer<LobbyPlayerListEntry> onClick;
    @Getter
    private boolean swatchHovered;

    private final Layout nameElement;
    private final Layout rankElement;

    public LobbyPlayerListEntry(int rowIdx, @Nullable PlayerProfile profile, Consumer<LobbyPlayerListEntry> onClick) {
        this.rowIdx = rowIdx;
        this.profile = profile;
        this.onClick = onClick;

        // The layouts are built at the position known at construction time, but extractContent
        // repositions them every frame. With no profile they stay null, and only the profile
        // branch reads them.
        if (profile != null) {
            int x = this.getContentX();
            int y = this.getContentY();
            this.nameElement = GuiUtils.createNameLayout(x + HEAD_TEXT_GAP + INNER_PAD_LEFT + HEAD_SIZE, y + INNER_PAD, 1f, true, profile);
            this.rankElement = GuiUtils.createRankElement(x + HEAD_TEXT_GAP + INNER_PAD_LEFT + HEAD_SIZE, y + INNER_PAD + LINE_SPACING + 12, 1f, true, profile);
        } else {
            this.nameElement = null;
            this.rankElement = null;
        }
    }

    @Override
    public void extractContent(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
        Color bg = (this.rowIdx % 2 == 0) ? EVEN_BACKGROUND : ODD_BACKGROUND;
        // The hover overlay is drawn over the row background, so hovered rows look lighter.
        graphics.fill(this.getX(), this.getY(), this.getX() + this.getWidth(), this.getY() + this.getHeight(), bg.getRGB());

        if (hovered) {
            int overlay = 0x18_FF_FF_FF;
            graphics.fill(this.getX(), this.getY(), this.getX() + this.getWidth(), this.getY() + this.getHeight(), overlay);
        }

        int x = this.getContentX();
        int y = this.getContentY();

        if (this.profile != null) {
            // A color of -1 means no team color, so no strip is drawn. ORing in 0xFF000000 makes
            // the color fully opaque.
            if (this.profile.color() != -1) {
                graphics.fill(this.getX(), this.getY(), this.getX() + SWATCH_WIDTH, this.getY() + this.getHeight(), 0xFF000000 | this.profile.color());
            }
            // Refreshed on every render, so the getter reports the swatch hover state from the
            // most recent frame.
            this.swatchHovered = hovered && isOverSwatch(mouseX, mouseY);

            GuiUtils.renderHead(graphics, this.profile.skin(), x + INNER_PAD_LEFT, y + INNER_PAD, HEAD_SIZE);

            Font font = Minecraft.getInstance().font;
            // Text starts at content x + 4 + 7 + 24 = x + 35, just right of the head.
            int nameX = x + HEAD_TEXT_GAP + INNER_PAD_LEFT + HEAD_SIZE;
            this.nameElement.setX(nameX);
            this.nameElement.setY(y + INNER_PAD);
            this.nameElement.arrangeElements();
            int rankY = y + INNER_PAD + LINE_SPACING + font.lineHeight;
            this.rankElement.setX(nameX);
            this.rankElement.setY(rankY);
            this.rankElement.arrangeElements();

            this.nameElement.visitWidgets(w -> w.extractRenderState(graphics, mouseX, mouseY, partialTick));
            this.rankElement.visitWidgets(w -> w.extractRenderState(graphics, mouseX, mouseY, partialTick));
        } else {
            GuiUtils.renderHead(graphics, PlayerProfile.SKIN_RENDERER.getDefaultSkin(), x + INNER_PAD_LEFT, y + INNER_PAD, HEAD_SIZE);
            this.swatchHovered = false;
        }
    }

    /**
     * 2 × 4 + 24 = 32 pixels: the 24-pixel head plus padding.
     */
    public static int computeHeight() {
        return INNER_PAD * 4 + HEAD_SIZE;
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= this.getX() && mouseX <= this.getX() + this.getWidth() &&
                mouseY >= this.getY() && mouseY <= this.getY() + this.getHeight();
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only the left button is handled. A swatch click while permitted opens the color screen,
        // but only if the current screen is a LobbyScreen; otherwise the click falls through to
        // onClick.
        if (event.button() == 0) {
            if (isOverSwatch(event.x(), event.y()) && this.canChangeTeamColor()) {
                if (Minecraft.getInstance().screen instanceof LobbyScreen lobbyScreen) {
                    Minecraft.getInstance().setScreen(new TeamColorScreen(lobbyScreen, this.profile));
                    return true;
                }
            }
            this.onClick.accept(this);
            return true;
        }
        return false;
    }

    /**
     * The hit area is wider than the 3-pixel strip: it spans from x - 4 to x + 8 across the row's
     * full height. Rows without a profile or team color never match.
     */
    public boolean isOverSwatch(double mouseX, double mouseY) {
        if (this.profile == null || this.profile.color() == -1) return false;

        return mouseX >= this.getX() - SWATCH_HIT_LEFT_PAD &&
                mouseX <= this.getX() + SWATCH_WIDTH + SWATCH_HIT_RIGHT_PAD &&
                mouseY >= this.getY() && mouseY <= this.getY() + this.getHeight();
    }

    /**
     * Requires a real row, an active lobby owned by the local player, and supporter status. The
     * supporter check uses the local player's profile, not this row's.
     */
    public boolean canChangeTeamColor() {
        return this.profile != null && SessionData.lobby() != null && SessionData.lobby().isOwner() && isSupporter();
    }

    public static boolean isSupporter() {
        return SessionData.myProfile().supporterTier() != null;
    }
}
