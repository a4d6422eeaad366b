// Stand-in for Minecraft's GuiGraphicsExtractor: only what draftout uses.
// The pose is kept; drawing is a no-op on the stand-in.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.cursor.CursorType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.gui.screens.inventory.tooltip.DefaultTooltipPositioner;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;
import org.jspecify.annotations.Nullable;

public class GuiGraphicsExtractor {
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final int guiWidth;
    private final int guiHeight;
    private final List<DrawnText> drawnText = new ArrayList<>();
    private final List<Vector2f> iconPlaces = new ArrayList<>();

    public GuiGraphicsExtractor(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public int guiWidth() {
        return this.guiWidth;
    }

    public int guiHeight() {
        return this.guiHeight;
    }

    /** The text drawn so far, in order: what the host shows of a frame. */
    public List<String> drawnText() {
        return this.drawnText.stream().map(DrawnText::text).toList();
    }

    /** The text drawn so far with where it was drawn, in screen coordinates. */
    public List<DrawnText> drawnTextPlaces() {
        return this.drawnText;
    }

    /**
     * The library draws the text; the stub only keeps its start point, moved by the current pose
     * and rounded, so a pose translated by (10, 5) turns (2, 3) into (12, 8).
     */
    private void record(String text, int x, int y) {
        Vector2f place = this.pose.transformPosition(x, y, new Vector2f());
        this.drawnText.add(new DrawnText(text, Math.round(place.x), Math.round(place.y)));
    }

    public record DrawnText(String text, int x, int y) {
    }

    /** Where icons (items, textures) were drawn so far, in screen coordinates: places a mouse can point at. */
    public List<Vector2f> iconPlaces() {
        return this.iconPlaces;
    }

    /**
     * The library draws the item or texture; the stub keeps only a point 8 pixels in from x and y,
     * the middle of a 16-pixel item, and the blit calls' sizes are ignored, so a larger texture
     * gives that same point.
     */
    private void icon(int x, int y) {
        this.iconPlaces.add(this.pose.transformPosition(x + 8, y + 8, new Vector2f()));
    }

    public Matrix3x2fStack pose() {
        return this.pose;
    }

    public void nextStratum() {
    }

    public void requestCursor(CursorType cursor) {
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
    }

    public void disableScissor() {
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int colorTop, int colorBottom) {
    }

    public void outline(int x, int y, int width, int height, int color) {
    }

    public void horizontalLine(int x1, int x2, int y, int color) {
    }

    public void verticalLine(int x, int y1, int y2, int color) {
    }

    public void text(Font font, String text, int x, int y, int color) {
        this.record(text, x, y);
    }

    public void text(Font font, Component text, int x, int y, int color) {
        this.text(font, text, x, y, color, true);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        this.record(text.getString(), x, y);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        this.record(text.text(), x, y);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        this.text(font, text, x - font.width(text) / 2, y, color);
    }

    /**
     * Every line is recorded at the same x and y, with no line spacing or positioning as the game
     * gives a tooltip.
     */
    public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int x, int y) {
        lines.forEach(line -> this.record(line.getString(), x, y));
    }

    public void tooltip(Font font, List<ClientTooltipComponent> lines, int x, int y,
                        DefaultTooltipPositioner positioner, @Nullable Identifier background) {
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
        this.icon(x, y);
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight, int color) {
        this.icon(x, y);
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        this.icon(x, y);
    }

    public void item(ItemStack stack, int x, int y) {
        this.icon(x, y);
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height, int color) {
    }
}
