// Stand-in for Minecraft's ServerLevel: only what draftout uses.
package net.minecraft.server.level;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.DimensionDataStorage;

/** One dimension of a running world. */
public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final StructureManager structureManager = new StructureManager();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return this.server;
    }

    public long getSeed() {
        return this.server.getWorldData().seed();
    }

    public GameRules getGameRules() {
        return this.server.getGameRules();
    }

    public DimensionDataStorage getDataStorage() {
        return this.dataStorage;
    }

    public RegistryAccess registryAccess() {
        return this.registryAccess;
    }

    public StructureManager structureManager() {
        return this.structureManager;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }
}
