// Stand-in for Minecraft's MobEffects: only what draftout uses.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class MobEffects {
    public static final Holder<MobEffect> SPEED = register("speed");
    public static final Holder<MobEffect> HASTE = register("haste");
    public static final Holder<MobEffect> REGENERATION = register("regeneration");

    private MobEffects() {
    }

    private static Holder<MobEffect> register(String id) {
        Identifier identifier = Identifier.withDefaultNamespace(id);
        return new Holder.Reference<>(ResourceKey.create(Registries.MOB_EFFECT, identifier),
                Registry.register(BuiltInRegistries.MOB_EFFECT, identifier, new MobEffect()));
    }
}
