// Stand-in for Minecraft's MobEffectInstance: only what draftout uses.
package net.minecraft.world.effect;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** An effect on an entity: which, how strong, for how many ticks (-1: for ever), and how it shows. */
public class MobEffectInstance {
    public static final int INFINITE_DURATION = -1;
    /** As JSON: {id, amplifier, duration, ambient, show_particles, show_icon}. */
    public static final Codec<MobEffectInstance> CODEC = Codec.ofJson(MobEffectInstance::fromJson, MobEffectInstance::toJson);

    private final Holder<MobEffect> effect;
    /**
     * The duration never changes here; Minecraft's instance counts it down as it ticks.
     */
    private final int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean visible;
    private final boolean showIcon;

    public MobEffectInstance(Holder<MobEffect> effect, int duration) {
        this(effect, duration, 0, false, true, true);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible,
                             boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public MobEffectInstance(MobEffectInstance other) {
        this(other.effect, other.duration, other.amplifier, other.ambient, other.visible, other.showIcon);
    }

    public Holder<MobEffect> getEffect() {
        return this.effect;
    }

    public int getDuration() {
        return this.duration;
    }

    public boolean isInfiniteDuration() {
        return this.duration == INFINITE_DURATION;
    }

    public int getAmplifier() {
        return this.amplifier;
    }

    public boolean isAmbient() {
        return this.ambient;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public boolean showIcon() {
        return this.showIcon;
    }

    /**
     * Each of the six keys must be present; Minecraft's codec lets all but id be left out, using
     * defaults, and also reads a hidden effect.
     */
    private static MobEffectInstance fromJson(JsonElement json) {
        JsonObject object = json.getAsJsonObject();
        Holder<MobEffect> effect = BuiltInRegistries.MOB_EFFECT.getOrThrow(
                ResourceKey.create(Registries.MOB_EFFECT, Identifier.parse(object.get("id").getAsString())));
        return new MobEffectInstance(effect, object.get("duration").getAsInt(), object.get("amplifier").getAsInt(),
                object.get("ambient").getAsBoolean(), object.get("show_particles").getAsBoolean(),
                object.get("show_icon").getAsBoolean());
    }

    private static JsonObject toJson(MobEffectInstance instance) {
        JsonObject object = new JsonObject();
        object.addProperty("id", instance.effect.unwrapKey().orElseThrow().identifier().toString());
        object.addProperty("amplifier", instance.amplifier);
        object.addProperty("duration", instance.duration);
        object.addProperty("ambient", instance.ambient);
        object.addProperty("show_particles", instance.visible);
        object.addProperty("show_icon", instance.showIcon);
        return object;
    }
}
