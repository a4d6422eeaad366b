// Stand-in for Minecraft's MobEffects: only what draftout uses.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
    public static final Holder<MobEffect> SPEED = Holder.direct(new MobEffect());
    public static final Holder<MobEffect> HASTE = Holder.direct(new MobEffect());
    public static final Holder<MobEffect> REGENERATION = Holder.direct(new MobEffect());

    private MobEffects() {
    }
}
