/*
 * Hooks text(Font, Component, x, y, color, shadow) at its head and checks whether any node in the
 * component tree carries the outline flag. If one does, the mixin draws the whole tree itself and
 * cancels vanilla. renderTree walks the tree depth-first, resolving each node's style against its
 * parent's and drawing that node's own text. It places siblings to the right by summing the widths
 * each call returns. Outlined nodes get eight black offset copies and then one scissored strip per
 * pixel column for the wave, while other nodes are drawn as plain styled text.
 */
package com.calberia.draftout.mixin.client.gui;

import com.calberia.draftout.Utility;
import com.calberia.draftout.client.gui.ranked.elements.WardenRankComponent;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Renders components carrying the warden-rank outline flag with a black
 * outline around the glyphs plus a darkening wave that sweeps across the text
 * left-to-right. Components without any outlined node are left to vanilla.
 */
@Mixin(GuiGraphicsExtractor.class)
public class GuiGraphicsExtractorMixin {
    /**
     * One full sweep of the wave takes three seconds, and the clock wraps by this period.
     */
    @Unique private static final long WAVE_PERIOD_MS = 3_000L;
    /**
     * Half-width of the darkening band, measured in fractions of the text width (0 to 1 across
     * it). The band therefore spans 1.5 text widths.
     */
    @Unique private static final float WAVE_HALF_WIDTH = 0.75f;
    /**
     * At the wave centre, the brightness factor passed to Utility.brightness falls to 1 - 0.3 =
     * 0.7.
     */
    @Unique private static final float WAVE_DARK_AMOUNT = 0.3f;

    @Inject(method = "text(Lnet/minecraft/client/gui/Font;Lnet/minecraft/network/chat/Component;IIIZ)V",
            at = @At("HEAD"), cancellable = true)
    private void onTextComponent(Font font, Component text, int x, int y, int color, boolean dropShadow, CallbackInfo ci) {
        // Vanilla stays in charge unless some node is flagged, so unflagged text costs only the
        // tree walk.
        if (!hasOutlineAnywhere(text)) return;

        var self = (GuiGraphicsExtractor) (Object) this;
        // Style.EMPTY is the root's parent style; the total width returned is not needed here.
        renderTree(self, font, text, x, y, color, dropShadow, Style.EMPTY);
        ci.cancel();
    }

    @Unique
    private static boolean hasOutlineAnywhere(Component component) {
        WardenRankComponent oc = WardenRankComponent.from(component);
        if (oc != null && oc.draftout$hasOutline()) return true;
        for (Component sibling : component.getSiblings()) {
            if (hasOutlineAnywhere(sibling)) return true;
        }
        return false;
    }

    /**
     * Returns the horizontal pixels this node and all its siblings take up, so the caller can
     * place whatever follows.
     */
    @Unique
    private static int renderTree(GuiGraphicsExtractor self, Font font, Component component,
                                  int x, int y, int inheritedColor, boolean dropShadow, Style parentStyle) {
        Style resolvedStyle = component.getStyle().applyTo(parentStyle);
        WardenRankComponent oc = WardenRankComponent.from(component);
        boolean outlined = oc != null && oc.draftout$hasOutline();

        // plainCopy drops siblings, so content is only this node's own text; siblings are drawn by
        // the loop at the end.
        String content = component.plainCopy().getString();
        int nodeWidth = 0;
        if (!content.isEmpty()) {
            // Outlined text is shifted one pixel right, so the left outline column at offset -1
            // lands on x.
            int renderX = x + (outlined ? 1 : 0);
            if (outlined) {
                // Without a resolved colour the base is opaque white; otherwise the style's RGB is
                // forced to full alpha.
                int baseColor = resolvedStyle.getColor() != null
                        ? (0xFF000000 | resolvedStyle.getColor().getValue())
                        : 0XFFFFFFFF;

                // Black outline: the text drawn at the eight neighbouring offsets.
                var outlineSeq = Component.literal(content)
                        .withStyle(resolvedStyle.withColor(TextColor.fromRgb(0x000000)))
                        .getVisualOrderText();

                for (int[] d : new int[][] {
                        {-1, -1}, { 0, -1}, { 1, -1},
                        {-1,  0},           { 1,  0},
                        {-1,  1}, { 0,  1}, { 1,  1}
                }) {
                    // The black comes from the style; the colour argument is opaque white and the
                    // shadow is off.
                    self.text(font, outlineSeq, renderX + d[0], y + d[1], 0XFFFFFFFF, false);
                }

                // Wave: one strip per pixel column. Each strip scissors from its
                // column to the end of the text and redraws it in that column's
                // shade, so later strips overwrite everything right of them.
                int contentWidth = font.width(content);
                // anim is the fraction 0..1 through the current period, and waveOffset runs from
                // -1 to 2. Given the 0.75 half-width, the band starts and ends fully off the text.
                // For example, 1500 ms into the period gives anim 0.5 and waveOffset 0.5, the
                // middle of the text.
                var anim = System.currentTimeMillis() % WAVE_PERIOD_MS / (float) WAVE_PERIOD_MS;
                var waveOffset = -1.0f + anim * 3.0f;
                for (int px = 0; px < contentWidth; px++) {
                    // pos is the centre of this column as a fraction of the text width.
                    float pos = (px + 0.5f) / contentWidth;
                    float dist = Math.abs(pos - waveOffset);
                    float dark = 0.0f;
                    if (dist < WAVE_HALF_WIDTH) {
                        // Cosine falloff: dark is 1 at the band centre and 0 at its edge. For
                        // example, dist 0.375 gives cos(pi/2)*0.5+0.5 = 0.5, so the brightness
                        // factor is 1 - 0.5*0.3 = 0.85.
                        dark = (float) (Math.cos(dist / WAVE_HALF_WIDTH * Math.PI) * 0.5 + 0.5);
                    }
                    int stripColor = Utility.brightness(baseColor, 1.0f - dark * WAVE_DARK_AMOUNT);
                    int stripLeftEdge = renderX + px;
                    self.enableScissor(stripLeftEdge, y, renderX + contentWidth, y + font.lineHeight);
                    var stripSeq = Component.literal(content)
                            .withColor(stripColor & 0x00FFFFFF)
                            .getVisualOrderText();
                    // The text is drawn at renderX, not at the strip edge, so glyphs line up with
                    // the outline and only the scissor selects the column. Alpha is masked off
                    // because withColor takes RGB.
                    self.text(font, stripSeq, renderX, y, 0xFFFFFFFF, false);
                    self.disableScissor();
                }

                // The width includes the two outline pixels, one on each side.
                nodeWidth = contentWidth + 2;
            } else {
                MutableComponent styledNode = Component.literal(content).withStyle(resolvedStyle);
                // Non-outlined nodes use the caller's colour and shadow setting, as vanilla would.
                self.text(font, styledNode.getVisualOrderText(), renderX, y, inheritedColor, dropShadow);
                nodeWidth = font.width(content);
            }
        }

        for (Component sibling : component.getSiblings()) {
            // Each sibling starts right after everything drawn so far and inherits this node's
            // resolved style.
            nodeWidth += renderTree(self, font, sibling, x + nodeWidth, y, inheritedColor, dropShadow, resolvedStyle);
        }
        return nodeWidth;
    }
}
