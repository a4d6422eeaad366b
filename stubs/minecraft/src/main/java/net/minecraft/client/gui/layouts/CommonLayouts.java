// Stand-in for Minecraft's CommonLayouts: only what draftout uses.
package net.minecraft.client.gui.layouts;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.network.chat.Component;

public final class CommonLayouts {
    private static final int LABEL_SPACING = 4;

    private CommonLayouts() {
    }

    /** The label above the element. */
    public static Layout labeledElement(Font font, LayoutElement element, Component label) {
        LinearLayout layout = LinearLayout.vertical().spacing(LABEL_SPACING);
        layout.addChild(new StringWidget(label, font));
        layout.addChild(element);
        return layout;
    }
}
