// Stand-in for Minecraft's EntitySpawnReason: only what draftout uses.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    NATURAL, STRUCTURE, PATROL, EVENT, SPAWNER, COMMAND
}
