package com.calberia.draftout.client.gui.ranked;

import com.calberia.draftout.I18N;
import com.calberia.draftout.client.gui.ranked.elements.ScaledStringWidget;
import com.calberia.draftout.client.gui.ranked.elements.SpriteWidget;
import com.calberia.draftout.client.gui.ranked.elements.TierSpriteWidget;
import com.calberia.draftout.client.gui.ranked.elements.WardenRankComponent;
import com.calberia.draftout.match.data.DraftoutRank;
import com.calberia.draftout.match.data.PlayerProfile;

import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.layouts.Layout;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;

/**
 * Static drawing and layout helpers for the ranked screens; the private constructor keeps it from
 * being instantiated.
 */
public final class GuiUtils {
    private static final int BACKGROUND_TOP = 0xFF0B1A1E;
    private static final int BACKGROUND_BOTTOM = 0xFF05080A;

    private GuiUtils() {
    }

    /** The Draftout themed background over the whole screen. */
    public static void extractBackground(GuiGraphicsExtractor graphics, int width, int height) {
        // Vertical gradient from BACKGROUND_TOP at the top edge to BACKGROUND_BOTTOM at the bottom
        // edge.
        graphics.fillGradient(0, 0, width, height, BACKGROUND_TOP, BACKGROUND_BOTTOM);
    }

    /** Draws text with its top left corner at (x, y), scaled about that corner. */
    public static void scaledText(GuiGraphicsExtractor graphics, Component text, float x, float y, float scale, int color) {
        // The push and pop pair confines the translate and scale to this one draw. Translating
        // before scaling makes the scale pivot on (x, y) rather than on the screen origin.
        graphics.pose().pushMatrix();
        graphics.pose().translate(x, y);
        graphics.pose().scale(scale, scale);
        graphics.text(Minecraft.getInstance().font, text, 0, 0, color);
        graphics.pose().popMatrix();
    }

    /** Draws text centred on centerX, scaled. */
    public static void scaledCenteredText(GuiGraphicsExtractor graphics, Component text, float centerX, float y, float scale, int color) {
        // The font width is unscaled, so it is multiplied by scale. For example, width 40, scale
        // 1.5 and centerX 100 give a left edge of 100 - 30 = 70.
        scaledText(graphics, text, centerX - Minecraft.getInstance().font.width(text) * scale / 2f, y, scale, color);
    }

    /** Draws a whole texture of width x height at (x, y), scaled about its top left corner. */
    public static void blitScaled(GuiGraphicsExtractor graphics, Identifier texture, int x, int y, int width, int height, float scale) {
        // With u and v at 0 and the texture size equal to the drawn size, the whole texture is
        // drawn once.
        blitScaled(graphics, texture, x, y, 0, 0, width, height, width, height, scale);
    }

    /** Draws a region of a texture at (x, y), scaled about its top left corner. */
    public static void blitScaled(GuiGraphicsExtractor graphics, Identifier texture, int x, int y, int u, int v,
                                  int width, int height, int textureWidth, int textureHeight, float scale) {
        graphics.pose().pushMatrix();
        graphics.pose().translate(x, y);
        graphics.pose().scale(scale, scale);
        graphics.blit(RenderPipelines.GUI_TEXTURED, texture, 0, 0, u, v, width, height, textureWidth, textureHeight);
        graphics.pose().popMatrix();
    }

    /** Draws a GUI sprite at (x, y), scaled about its top left corner. */
    public static void blitSpriteScaled(GuiGraphicsExtractor graphics, Identifier sprite, int x, int y,
                                        int width, int height, float scale) {
        graphics.pose().pushMatrix();
        graphics.pose().translate(x, y);
        graphics.pose().scale(scale, scale);
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, sprite, 0, 0, width, height);
        graphics.pose().popMatrix();
    }

    /** Draws a player's 8x8 head texture as a square of the given size. */
    public static void renderHead(GuiGraphicsExtractor graphics, Identifier skin, int x, int y, int size) {
        // The region and the texture are both taken as 8x8, so the whole of skin is stretched to
        // size by size.
        graphics.blit(RenderPipelines.GUI_TEXTURED, skin, x, y, 0, 0, size, size, 8, 8, 8, 8);
    }

    /** "This feature requires: Supporter Tier n". */
    public static Component requiresSupporterTierComponent(int tier) {
        return requiresSupporterTierComponent(SupporterTier.fromInt(tier));
    }

    public static Component requiresSupporterTierComponent(SupporterTier tier) {
        return I18N.of("tooltip.draftout.supporter_tier.locked", tier.getLabel());
    }

    /** The component's text as one component a line, each in its style. */
    public static Iterable<Component> splitOnNewlines(Component component) {
        // A limit of -1 keeps trailing empty strings, so "a\n" yields two lines, the second one
        // empty. getString flattens siblings, so every line gets only the root component's style.
        return Arrays.stream(component.getString().split("\n", -1))
                .map(line -> (Component) Component.literal(line).setStyle(component.getStyle()))
                .toList();
    }

    /** The player's name, and after it the sprite of their supporter tier if they have one and it is asked for. */
    public static Layout createNameLayout(int x, int y, float scale, boolean showSupporterTier, PlayerProfile profile) {
        Font font = Minecraft.getInstance().font;
        LinearLayout layout = LinearLayout.horizontal().spacing(2);
        layout.addChild(new ScaledStringWidget(Component.literal(profile.username()), font, scale));
        // A null tier draws no sprite. The sprite is drawn at half the text scale.
        if (showSupporterTier && profile.supporterTier() != null)
            layout.addChild(new TierSpriteWidget(profile.supporterTier(), scale * 0.5f));
        // Position is set before arranging, so the children are placed from (x, y).
        layout.setPosition(x, y);
        layout.arrangeElements();
        return layout;
    }

    /** The sprite and name of the player's rank, in its colour (the Warden rank outlined), and their Elo if asked for. */
    public static Layout createRankElement(int x, int y, float scale, boolean showElo, PlayerProfile profile) {
        Font font = Minecraft.getInstance().font;
        LinearLayout layout = LinearLayout.horizontal().spacing(2);
        // A null Elo shows only the unranked label, with no rank sprite and no Elo.
        if (profile.elo() == null) {
            layout.addChild(new ScaledStringWidget(I18N.of("screen.draftout.unranked"), font, scale));
        } else {
            DraftoutRank rank = DraftoutRank.getFromElo(profile.elo());
            MutableComponent name = Component.literal(rank.getDisplayName()).withColor(rank.getColor());
            // Only the Warden rank gets the outline.
            if (rank == DraftoutRank.WARDEN) WardenRankComponent.from(name).draftout$setOutline(true);
            layout.addChild(new SpriteWidget(rank.getSprite(), scale * 0.5f));
            // append changes name itself, giving text such as "Rank (1500)".
            layout.addChild(new ScaledStringWidget(showElo ? name.append(Component.literal(" (" + profile.elo() + ")")) : name, font, scale));
        }
        layout.setPosition(x, y);
        layout.arrangeElements();
        return layout;
    }
}
