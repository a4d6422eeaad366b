// Stand-in for Mojang's brigadier ArgumentType: only what draftout uses.
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
}
