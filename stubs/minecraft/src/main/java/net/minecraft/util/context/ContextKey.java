// Stand-in for Minecraft's ContextKey: only what draftout uses.
package net.minecraft.util.context;

public record ContextKey<T>(String name) {
}
