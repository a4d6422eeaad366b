// Stand-in for Minecraft's DamageType: only what draftout uses.
package net.minecraft.world.damagesource;

/** A kind of damage, an entry of the world's damage type registry. */
public final class DamageType {
}
