// Stand-in for Minecraft's EntityDataAccessor: only what draftout uses.
package net.minecraft.network.syncher;

/** One value of an entity's synced data: its index and how it is written. */
public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
