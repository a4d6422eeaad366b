// Stand-in for Mojang's brigadier BoolArgumentType: only what draftout uses.
package com.mojang.brigadier.arguments;

public final class BoolArgumentType implements ArgumentType<Boolean> {
    public static BoolArgumentType bool() {
        return new BoolArgumentType();
    }
}
