package com.calberia.draftout.lockout.texture;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * Provides fallback textures for items shown in the item grid.
 */
public interface ItemGridFallbackTextureProvider {
    /**
     * @return a list of the fallback textures for each item provided
     */
    List<Optional<Identifier>> getItemGridFallbackTextures(List<ItemStack> itemStacks);
}
