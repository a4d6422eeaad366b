// Stand-in for Minecraft's LinearLayout: only what draftout uses.
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Children in a row or a column, with spacing between them. */
public class LinearLayout extends AbstractLayout {
    private final boolean vertical;
    private final List<LayoutElement> children = new ArrayList<>();
    private final List<LayoutSettings> settings = new ArrayList<>();
    private int spacing;

    private LinearLayout(boolean vertical) {
        super(0, 0, 0, 0);
        this.vertical = vertical;
    }

    public static LinearLayout vertical() {
        return new LinearLayout(true);
    }

    public static LinearLayout horizontal() {
        return new LinearLayout(false);
    }

    public LinearLayout spacing(int spacing) {
        this.spacing = spacing;
        return this;
    }

    public <T extends LayoutElement> T addChild(T child) {
        return this.addChild(child, new LayoutSettings());
    }

    public <T extends LayoutElement> T addChild(T child, LayoutSettings settings) {
        this.children.add(child);
        this.settings.add(settings);
        return child;
    }

    public <T extends LayoutElement> T addChild(T child, Consumer<LayoutSettings> settings) {
        LayoutSettings childSettings = new LayoutSettings();
        settings.accept(childSettings);
        return this.addChild(child, childSettings);
    }

    @Override
    public void visitChildren(Consumer<LayoutElement> visitor) {
        this.children.forEach(visitor);
    }

    @Override
    public void arrangeElements() {
        this.children.forEach(AbstractLayout::arrangeChild);
        int along = 0;
        int across = 0;
        for (int i = 0; i < this.children.size(); i++) {
            LayoutElement child = this.children.get(i);
            LayoutSettings childSettings = this.settings.get(i);
            if (i > 0) along += this.spacing;
            along += this.vertical ? childSettings.paddedHeight(child) : childSettings.paddedWidth(child);
            across = Math.max(across, this.vertical ? childSettings.paddedWidth(child) : childSettings.paddedHeight(child));
        }
        int position = 0;
        for (int i = 0; i < this.children.size(); i++) {
            LayoutElement child = this.children.get(i);
            LayoutSettings childSettings = this.settings.get(i);
            if (this.vertical) {
                int cellHeight = childSettings.paddedHeight(child);
                childSettings.place(child, this.getX(), this.getY() + position, across, cellHeight);
                position += cellHeight + this.spacing;
            } else {
                int cellWidth = childSettings.paddedWidth(child);
                childSettings.place(child, this.getX() + position, this.getY(), cellWidth, across);
                position += cellWidth + this.spacing;
            }
        }
        this.width = this.vertical ? across : along;
        this.height = this.vertical ? along : across;
    }
}
