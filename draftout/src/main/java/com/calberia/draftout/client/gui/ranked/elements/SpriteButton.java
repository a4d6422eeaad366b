/*
 * A button that draws either the default button background or a chosen background sprite, then a
 * 16 by 16 sprite over a grey copy of itself shifted one pixel right and down as a shadow. Each
 * shadow texture is built once per sprite. Its pixels come from the resource manager or, for
 * draftout skins/ paths, from a copy of the skin renderer's texture. Each pixel keeps its alpha
 * but takes a fixed grey colour, and the result is registered as a dynamic texture. Results go in
 * a static map, so every button with the same sprite shares one shadow.
 */
package com.calberia.draftout.client.gui.ranked.elements;

import com.calberia.draftout.match.data.PlayerProfile;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import lombok.Setter;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.util.ARGB;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

@Setter
public class SpriteButton extends Button.Plain {

    private static final Component EMPTY = Component.empty();

    private final Identifier sprite;

    /**
     * Tints only the main sprite. The shadow is drawn plain white with the widget's alpha.
     */
    private int color = 0xFFFFFFFF;
    /**
     * Null keeps the standard button background.
     */
    private Identifier buttonBackground = null;
    /**
     * Inset of the sprite from the top-left corner on both axes.
     */
    private int offset = 4;

    /**
     * Also stores the fallback when a shadow cannot be built, so a failed load is not retried.
     */
    private static final Map<Identifier, Identifier> GREY_SHADOW_CACHE = new HashMap<>();

    public SpriteButton(int width, int height, @Nullable Component tooltip, OnPress onPress, Identifier sprite) {
        super(0, 0, width, height, EMPTY, onPress, DEFAULT_NARRATION);
        this.sprite = sprite;
        if (tooltip != null) {
            setTooltip(Tooltip.create(tooltip));
        }
    }

    @Override
    protected void extractContents(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
        if (this.buttonBackground == null) {
            super.extractContents(graphics, mouseX, mouseY, a);
        } else {
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, this.buttonBackground, this.getX(), this.getY(), this.width, this.height, ARGB.white(this.alpha));
        }

        // The constructor does not check sprite, so a null sprite draws just the background.
        if (sprite != null) {
            // The shadow is drawn first, so the sprite covers all of it except the edge shifted
            // out by one pixel.
            graphics.blit(
                    RenderPipelines.GUI_TEXTURED,
                    grayShadow(sprite),
                    getX() + offset + 1,
                    getY() + offset + 1,
                    0,
                    0,
                    16,
                    16,
                    16,
                    16,
                    ARGB.white(this.alpha)
            );

            graphics.blit(
                    RenderPipelines.GUI_TEXTURED,
                    sprite,
                    getX() + offset,
                    getY() + offset,
                    0,
                    0,
                    16,
                    16,
                    16,
                    16,
                    ARGB.multiplyAlpha(this.color, this.alpha)
            );
        }
    }

    private static Identifier grayShadow(Identifier sprite) {
        return GREY_SHADOW_CACHE.computeIfAbsent(sprite, SpriteButton::createGreyShadowSprite);
    }

    private static Identifier createGreyShadowSprite(Identifier sprite) {
        try {
            NativeImage image = loadSpriteImage(sprite);
            if (image == null) {
                // With no pixels to copy, the sprite itself stands in as its own shadow.
                return sprite;
            }

            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    int pixel = image.getPixel(x, y);
                    image.setPixel(x, y, ARGB.color(ARGB.alpha(pixel), 0x404040));
                }
            }

            // The source namespace is part of the path, so sprites with the same path in different
            // namespaces get separate shadows.
            Identifier greyId = Identifier.fromNamespaceAndPath(
                    "draftout",
                    "grey_shadows/" + sprite.getNamespace() + "/" + sprite.getPath()
            );

            Minecraft.getInstance()
                    .getTextureManager()
                    .register(greyId, new DynamicTexture(() -> "grey_shadow_" + sprite.getPath(), image));

            return greyId;
        } catch (Exception e) {
            return sprite;
        }
    }

    private static NativeImage loadSpriteImage(Identifier sprite) {
        try {
            // An IOException here is ignored, and the skin path below is still tried.
            Optional<Resource> resource = Minecraft.getInstance().getResourceManager().getResource(sprite);
            if (resource.isPresent()) {
                try (InputStream in = resource.get().open()) {
                    return NativeImage.read(in);
                }
            }
        } catch (IOException ignored) {
        }

        if (sprite.getNamespace().equals("draftout") && sprite.getPath().startsWith("skins/")) {
            // A copy: the grey shadow gets its own pixels, and the skin texture keeps its own.
            NativeImage skin = PlayerProfile.SKIN_RENDERER.getTexture(sprite).getPixels();
            NativeImage copy = new NativeImage(skin.getWidth(), skin.getHeight(), false);
            copy.copyFrom(skin);
            return copy;
        }

        // Null makes createGreyShadowSprite fall back to the sprite.
        return null;
    }
}
