// Stand-in for Minecraft's MinecraftServer: only what draftout uses.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.SystemReport;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.storage.WorldData;

/** A running world: its levels, rules and players. */
public class MinecraftServer {
    private final WorldData worldData;
    private final GameRules gameRules;
    private final Commands commands = new Commands();
    private final PlayerList playerList = new PlayerList();
    private final ReloadableServerRegistries.Holder reloadableRegistries = new ReloadableServerRegistries.Holder();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final RegistryAccess registryAccess = new RegistryAccess();

    public MinecraftServer(WorldData worldData) {
        this(worldData, new GameRules());
    }

    public MinecraftServer(WorldData worldData, GameRules gameRules) {
        this.gameRules = gameRules;
        this.worldData = worldData;
        for (ResourceKey<Level> dimension : new ResourceKey[]{Level.OVERWORLD, Level.NETHER, Level.END}) {
            this.levels.put(dimension, new ServerLevel(this, dimension));
        }
        // the world's structures: the one draftout looks up
        Registry.register(this.registryAccess.lookupOrThrow(Registries.STRUCTURE), BuiltinStructures.PILLAGER_OUTPOST.identifier(),
                new Structure());
    }

    /** One server tick: what the game does in it is not rebuilt; the mods' tick listeners run. */
    public void tickServer() {
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public Commands getCommands() {
        return this.commands;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this);
    }

    public WorldData getWorldData() {
        return this.worldData;
    }

    public GameRules getGameRules() {
        return this.gameRules;
    }

    public PlayerList getPlayerList() {
        return this.playerList;
    }

    public RegistryAccess registryAccess() {
        return this.registryAccess;
    }

    /** A stand-in server is ready once it is made. */
    public boolean isReady() {
        return true;
    }

    /** The host runs the server on the caller's thread: the task runs now. */
    public void execute(Runnable task) {
        task.run();
    }

    public ReloadableServerRegistries.Holder reloadableRegistries() {
        return this.reloadableRegistries;
    }

    public ServerLevel overworld() {
        return this.levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return this.levels.get(dimension);
    }

    public SystemReport fillSystemReport(SystemReport report) {
        // Only the seed is recorded, whereas Minecraft's server report adds many more details,
        // such as the player count.
        report.setDetail("World Seed", String.valueOf(this.worldData.seed()));
        return report;
    }
}
