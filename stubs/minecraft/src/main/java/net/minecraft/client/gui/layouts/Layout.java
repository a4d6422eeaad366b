// Stand-in for Minecraft's Layout: only what draftout uses.
package net.minecraft.client.gui.layouts;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;

/** An element made of child elements that it places. */
public interface Layout extends LayoutElement {
    void visitChildren(Consumer<LayoutElement> visitor);

    @Override
    default void visitWidgets(Consumer<AbstractWidget> visitor) {
        this.visitChildren(child -> child.visitWidgets(visitor));
    }

    default void arrangeElements() {
    }
}
