// Stand-in for Minecraft's ServerLevel: only what draftout uses.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.clock.ServerClockManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.saveddata.WeatherData;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelData;

/** One dimension of a running world. */
public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final StructureManager structureManager = new StructureManager();
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final ServerClockManager clockManager = new ServerClockManager();
    private final WeatherData weatherData = new WeatherData();
    /**
     * Fixed at 0, 64, 0 and never read from saved data, whereas Minecraft's level takes its
     * respawn point from the world's saved data.
     */
    private final LevelData.RespawnData respawnData = new LevelData.RespawnData(new BlockPos(0, 64, 0));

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
        return this.server.registryAccess();
    }

    public StructureManager structureManager() {
        return this.structureManager;
    }

    public ServerChunkCache getChunkSource() {
        return this.chunkSource;
    }

    public ServerClockManager clockManager() {
        return this.clockManager;
    }

    public WeatherData getWeatherData() {
        return this.weatherData;
    }

    public LevelData.RespawnData getRespawnData() {
        return this.respawnData;
    }

    public Iterable<Entity> getAllEntities() {
        return this.entities.values();
    }

    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) {
        this.entities.remove(player.getId());
        player.setRemoved(reason);
    }

    /** Sets a block in a loaded chunk; the flags, which say who hears of it, change nothing on the host. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        LevelChunk chunk = this.chunkSource.getChunkNow(pos.getX() >> 4, pos.getZ() >> 4);
        if (chunk == null) return false;
        chunk.setBlockState(pos, state);
        return true;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }
}
