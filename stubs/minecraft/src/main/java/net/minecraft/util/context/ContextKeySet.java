// Stand-in for Minecraft's ContextKeySet: only what draftout uses.
package net.minecraft.util.context;

public record ContextKeySet(String name) {
}
