// Stand-in for Minecraft's Tab: only what draftout uses.
package net.minecraft.client.gui.components.tabs;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.network.chat.Component;

/** A page of widgets under a tab navigation bar. */
public interface Tab {
    Component getTabTitle();

    Component getTabExtraNarration();

    void visitChildren(Consumer<AbstractWidget> visitor);

    void doLayout(ScreenRectangle rectangle);
}
