// Stand-in for Minecraft's TabManager: only what draftout uses.
package net.minecraft.client.gui.components.tabs;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;

import org.jspecify.annotations.Nullable;

/** Shows the current tab's widgets on the screen and lays them out in the tab area. */
public class TabManager {
    private final Consumer<AbstractWidget> addWidget;
    private final Consumer<AbstractWidget> removeWidget;
    private final Consumer<Tab> onSelected;
    private final Consumer<Tab> onDeselected;
    private @Nullable Tab currentTab;
    private @Nullable ScreenRectangle tabArea;

    public TabManager(Consumer<AbstractWidget> addWidget, Consumer<AbstractWidget> removeWidget) {
        this(addWidget, removeWidget, tab -> {
        }, tab -> {
        });
    }

    public TabManager(Consumer<AbstractWidget> addWidget, Consumer<AbstractWidget> removeWidget,
                      Consumer<Tab> onSelected, Consumer<Tab> onDeselected) {
        this.addWidget = addWidget;
        this.removeWidget = removeWidget;
        this.onSelected = onSelected;
        this.onDeselected = onDeselected;
    }

    public void setTabArea(ScreenRectangle tabArea) {
        this.tabArea = tabArea;
        if (this.currentTab != null) this.currentTab.doLayout(tabArea);
    }

    /** Takes the old tab's widgets off the screen, puts the new tab's on, and lays them out. */
    public void setCurrentTab(Tab tab, boolean playClickSound) {
        if (tab != this.currentTab) {
            if (this.currentTab != null) {
                this.currentTab.visitChildren(this.removeWidget);
                this.onDeselected.accept(this.currentTab);
            }
            this.currentTab = tab;
            tab.visitChildren(this.addWidget);
            this.onSelected.accept(tab);
        }
        // Unlike Minecraft, which lays out the tab and plays the click only when the tab changes,
        // this stub does both even when the same tab is chosen again.
        if (this.tabArea != null) tab.doLayout(this.tabArea);
        if (playClickSound) {
            Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
        }
    }

    public @Nullable Tab getCurrentTab() {
        return this.currentTab;
    }
}
