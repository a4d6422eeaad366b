// Stand-in for Fabric API's Screens: only what draftout uses.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.AbstractList;
import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;

public final class Screens {
    private Screens() {
    }

    /** The screen's widgets; a widget added here is added to the screen. */
    public static List<AbstractWidget> getButtons(Screen screen) {
        // Remove and set throw here; Fabric's list supports both.
        return new AbstractList<>() {
            @Override
            public AbstractWidget get(int index) {
                return this.widgets().get(index);
            }

            @Override
            public int size() {
                return this.widgets().size();
            }

            @Override
            public boolean add(AbstractWidget widget) {
                screen.addRenderableWidget(widget);
                return true;
            }

            private List<AbstractWidget> widgets() {
                return screen.children().stream().filter(AbstractWidget.class::isInstance).map(AbstractWidget.class::cast).toList();
            }
        };
    }
}
