// Stand-in for Minecraft's DamageSource: only what draftout uses.
package net.minecraft.world.damagesource;

public class DamageSource {
}
