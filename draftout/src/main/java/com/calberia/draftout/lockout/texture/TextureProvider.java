/*
 * Icon drawn from a single 16x16 texture. The default renderTexture ignores tick and always
 * returns true.
 */
package com.calberia.draftout.lockout.texture;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

/** A goal drawn from a 16x16 texture of its own. */
public interface TextureProvider extends CustomTextureRenderer {
    Identifier getTextureIdentifier();

    @Override
    default boolean renderTexture(GuiGraphicsExtractor graphics, int x, int y, int tick) {
        // UV 0,0 with region and texture size both 16 maps the whole image once onto the 16x16
        // slot.
        graphics.blit(RenderPipelines.GUI_TEXTURED, this.getTextureIdentifier(), x, y, 0, 0, 16, 16, 16, 16);
        return true;
    }
}
