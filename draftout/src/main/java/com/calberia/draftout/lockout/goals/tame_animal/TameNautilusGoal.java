/*
 * Defines a taming goal satisfied by the nautilus entity type, shown in the goal list through a
 * fixed texture under the draftout namespace. Its texture and animal list are built once as static
 * constants and returned unchanged on every call.
 */
package com.calberia.draftout.lockout.goals.tame_animal;

import com.calberia.draftout.lockout.interfaces.TameAnimalGoal;
import com.calberia.draftout.lockout.texture.TextureProvider;

import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

public class TameNautilusGoal extends TameAnimalGoal implements TextureProvider {

    public TameNautilusGoal(String id, String data) {
        super(id, data);
    }

    /**
     * No item stack is offered for this goal's icon; only the texture identifier below is
     * supplied.
     */
    @Override
    public @Nullable ItemStack getTextureItemStack() {
        return null;
    }

    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("draftout", "textures/goal/tame/tame_nautilus.png");

    @Override
    public Identifier getTextureIdentifier() {
        return TEXTURE;
    }

    /**
     * A single-entry immutable list, so getAnimals hands every caller the same instance.
     */
    private static final List<EntityType<?>> TYPES = List.of(EntityType.NAUTILUS);

    @Override
    public List<EntityType<?>> getAnimals() {
        return TYPES;
    }
}
