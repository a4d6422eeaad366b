/*
 * Defines a taming goal whose only listed animal type is the wolf, with a fixed texture from the
 * draftout namespace. It follows the same pattern as the other tame-animal goals, static constants
 * returned as they are.
 */
package com.calberia.draftout.lockout.goals.tame_animal;

import com.calberia.draftout.lockout.interfaces.TameAnimalGoal;
import com.calberia.draftout.lockout.texture.TextureProvider;

import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

public class TameWolfGoal extends TameAnimalGoal implements TextureProvider {

    public TameWolfGoal(String id, String data) {
        super(id, data);
    }

    /**
     * Returns null, leaving the icon to the texture identifier rather than an item.
     */
    @Override
    public @Nullable ItemStack getTextureItemStack() {
        return null;
    }

    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("draftout", "textures/goal/tame/tame_wolf.png");

    @Override
    public Identifier getTextureIdentifier() {
        return TEXTURE;
    }

    /**
     * Built once and shared; callers receive this immutable one-element list.
     */
    private static final List<EntityType<?>> TYPES = List.of(EntityType.WOLF);

    @Override
    public List<EntityType<?>> getAnimals() {
        return TYPES;
    }
}
