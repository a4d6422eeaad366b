/*
 * Immutable tooltip data: a list of item stacks shown in a grid with the given column count, each
 * paired with an optional fallback texture at the same index.
 */
package com.calberia.draftout.client.gui.ranked.elements;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

public record ItemGridTooltip(List<ItemStack> items, int columns, List<Optional<Identifier>> fallbackTextures) implements TooltipComponent {
    /**
     * Copies both lists so later changes by the caller do not show up here. Item i pairs with
     * fallback i, so 4 items need exactly 4 fallbacks; any other count throws.
     */
    public ItemGridTooltip {
        items = List.copyOf(items);
        fallbackTextures = List.copyOf(fallbackTextures);
        if (fallbackTextures.size() != items.size()) {
            throw new IllegalArgumentException("Fallback textures must match the item list size");
        }
    }

    /**
     * Gives every item an empty fallback.
     */
    public ItemGridTooltip(List<ItemStack> items, int columns) {
        this(items, columns, Collections.nCopies(items.size(), Optional.empty()));
    }
}
