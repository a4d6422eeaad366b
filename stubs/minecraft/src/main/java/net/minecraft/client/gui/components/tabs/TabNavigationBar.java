// Stand-in for Minecraft's TabNavigationBar: only what draftout uses.
package net.minecraft.client.gui.components.tabs;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractScrollArea;
import net.minecraft.client.gui.components.AbstractContainerWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/** A row of tab buttons across the top; pressing one selects its tab. */
public class TabNavigationBar extends AbstractContainerWidget {
    private static final int HEIGHT = 24;
    private static final int MAX_WIDTH = 400;
    private static final int MARGIN = 14;

    private final TabManager tabManager;
    private final List<Tab> tabs;
    private final List<Button> tabButtons = new ArrayList<>();

    private TabNavigationBar(int width, TabManager tabManager, List<Tab> tabs) {
        super(0, 0, width, HEIGHT, Component.empty(), AbstractScrollArea.defaultSettings(0));
        this.tabManager = tabManager;
        this.tabs = List.copyOf(tabs);
        for (int i = 0; i < this.tabs.size(); i++) {
            int index = i;
            // This stub uses plain buttons; the game's tab buttons also show which tab is
            // selected.
            this.tabButtons.add(Button.builder(this.tabs.get(i).getTabTitle(), button -> this.selectTab(index, true)).build());
        }
        this.updateWidth(width);
    }

    public static Builder builder(TabManager tabManager, int width) {
        return new Builder(tabManager, width);
    }

    public List<Tab> getTabs() {
        return this.tabs;
    }

    @Override
    public List<Button> children() {
        return this.tabButtons;
    }

    public void selectTab(int index, boolean playClickSound) {
        if (index >= 0 && index < this.tabs.size()) this.tabManager.setCurrentTab(this.tabs.get(index), playClickSound);
    }

    public void setTabActiveState(int index, boolean active) {
        this.tabButtons.get(index).active = active;
    }

    public void setTabTooltip(int index, @Nullable Tooltip tooltip) {
        this.tabButtons.get(index).setTooltip(tooltip);
    }

    /** The tab buttons share the bar's width, at most 400 wide, centred. */
    public void updateWidth(int width) {
        this.setWidth(width);
        if (this.tabButtons.isEmpty()) return;
        int rowWidth = Math.min(MAX_WIDTH, width) - 2 * MARGIN;
        int buttonWidth = rowWidth / this.tabButtons.size();
        int left = this.getX() + (width - rowWidth) / 2;
        for (int i = 0; i < this.tabButtons.size(); i++) {
            Button button = this.tabButtons.get(i);
            button.setPosition(left + i * buttonWidth, this.getY());
            button.setSize(buttonWidth, HEIGHT);
        }
    }

    @Override
    protected int contentHeight() {
        return HEIGHT;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Only the buttons are drawn in this stub; the game's bar also draws a header background
        // and a separator line.
        for (Button button : this.tabButtons) {
            button.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
    }

    public static class Builder {
        private final TabManager tabManager;
        private final int width;
        private final List<Tab> tabs = new ArrayList<>();

        private Builder(TabManager tabManager, int width) {
            this.tabManager = tabManager;
            this.width = width;
        }

        public Builder addTabs(Tab... tabs) {
            this.tabs.addAll(List.of(tabs));
            return this;
        }

        public TabNavigationBar build() {
            return new TabNavigationBar(this.width, this.tabManager, this.tabs);
        }
    }
}
