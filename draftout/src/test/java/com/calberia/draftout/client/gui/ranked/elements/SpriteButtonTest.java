/*
 * Registers an 8×8 skin, red only at its top-left pixel, by way of PNG bytes and Base64, draws a
 * SpriteButton with it, and checks that pixel afterwards.
 */
package com.calberia.draftout.client.gui.ranked.elements;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calberia.draftout.TestWorld;
import com.calberia.draftout.match.data.PlayerProfile;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

class SpriteButtonTest {
    @Test
    void aSkinsGreyShadowLeavesTheSkinItsOwnPixels() throws IOException {
        TestWorld.startMods();
        BufferedImage head = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
        head.setRGB(0, 0, 0xFFFF0000);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(head, "png", png);
        Identifier skin = PlayerProfile.SKIN_RENDERER.getSkinTexture(UUID.randomUUID(), Base64.getEncoder().encodeToString(png.toByteArray()));

        new SpriteButton(24, 24, null, button -> {}, skin).extractRenderState(new GuiGraphicsExtractor(100, 100), 0, 0, 0);
        // 0xFFFF0000 is opaque red in ARGB; getPixel(0, 0) must still return it after drawing, so
        // the button's shadow did not write into the skin texture.
        assertEquals(0xFFFF0000, PlayerProfile.SKIN_RENDERER.getTexture(skin).getPixels().getPixel(0, 0));
    }
}
