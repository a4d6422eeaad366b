// Stand-in for Minecraft's WorldOpenFlows: only what draftout uses.
package net.minecraft.client.gui.screens.worldselection;

import com.google.common.collect.ArrayListMultimap;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.PropertyMap;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.storage.WorldData;

/**
 * Opens worlds: the world played so far stops, a new world gets its folder under {@code saves}, its integrated server
 * starts (the server events fire), and the player joins it: the client gets the world's level and its player, and the packets that
 * the server sends that player. No terrain is made: the stand-in's world is its rules, players and saved data.
 */
public class WorldOpenFlows {
    public void createFreshLevel(String levelId, LevelSettings settings, WorldOptions options) {
        try {
            Files.createDirectories(FabricLoader.getInstance().getGameDir().resolve("saves").resolve(levelId));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Minecraft minecraft = Minecraft.getInstance();
        MinecraftServer previous = minecraft.getSingleplayerServer();
        if (previous != null) ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(previous);
        MinecraftServer server = new MinecraftServer(new WorldData(levelId, options.seed()), settings.gameRules());
        minecraft.setSingleplayerServer(server);
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
        GameProfile profile = new GameProfile(minecraft.getUser().getProfileId(), minecraft.getUser().getName(),
                new PropertyMap(ArrayListMultimap.create()));
        ServerPlayer player = new ServerPlayer(server, server.overworld(), profile, ClientInformation.createDefault());
        server.getPlayerList().getPlayers().add(player);
        minecraft.level = new ClientLevel(server.overworld().dimension());
        minecraft.player = new LocalPlayer(minecraft.level);
        minecraft.level.players().add(minecraft.player);
        ServerGamePacketListenerImpl listener = new ServerGamePacketListenerImpl(server,
                Connection.connectToLocalClient(new ClientPacketListener()), player,
                new CommonListenerCookie(profile, 0, ClientInformation.createDefault(), false));
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(listener, new PacketSender() {
        }, server);
        minecraft.setScreen(null);
    }
}
