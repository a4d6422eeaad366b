/*
 * Icon that shows getItems one at a time, moving on as tick grows. An empty list draws nothing and
 * returns false.
 */
package com.calberia.draftout.lockout.texture;

import com.calberia.draftout.DraftoutConfig;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.Item;

/** A goal drawn as its items in turn, each for the configured cycle speed. */
public interface CycleItemTexturesProvider extends CustomTextureRenderer {
    List<Item> getItems();

    @Override
    default boolean renderTexture(GuiGraphicsExtractor graphics, int x, int y, int tick) {
        List<Item> items = this.getItems();
        if (items.isEmpty()) return false;
        // cycleSpeed 1000 gives 20 ticks per item; at tick 45 with three items it shows item 45 /
        // 20 % 3 = 2. The floor of 1 keeps a small cycleSpeed from dividing by zero.
        int cycleTicks = Math.max(1, DraftoutConfig.getInstance().cycleSpeed / 50);
        graphics.item(items.get(tick / cycleTicks % items.size()).getDefaultInstance(), x, y);
        return true;
    }
}
