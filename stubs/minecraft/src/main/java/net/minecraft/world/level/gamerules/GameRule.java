// Stand-in for Minecraft's GameRule: only what draftout uses.
// A rule's default, as registered.
package net.minecraft.world.level.gamerules;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.serialization.Codec;

import java.util.function.ToIntFunction;

import net.minecraft.world.flag.FeatureFlagSet;

public final class GameRule<T> {
    private final T defaultValue;

    /**
     * Only the default is kept here; Minecraft's rule also keeps its category, type, codec and
     * other arguments.
     */
    public GameRule(GameRuleCategory category, GameRuleType type, ArgumentType<T> argumentType,
                    VisitorCaller<T> visitorCaller, Codec<T> codec, ToIntFunction<T> commandResult,
                    T defaultValue, FeatureFlagSet requiredFeatures) {
        this.defaultValue = defaultValue;
    }

    public T defaultValue() {
        return this.defaultValue;
    }

    public interface VisitorCaller<T> {
        void call(GameRuleTypeVisitor visitor, GameRule<T> rule);
    }
}
