// Stand-in for Minecraft's InteractionResult: only what draftout uses.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, FAIL, PASS
}
