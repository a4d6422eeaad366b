// Stand-in for Minecraft's MobEffect: only what draftout uses.
package net.minecraft.world.effect;

public class MobEffect {
}
