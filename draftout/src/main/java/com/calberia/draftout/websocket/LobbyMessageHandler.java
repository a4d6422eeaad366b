/*
 * Turns lobby messages from the server into client-side lobby state and screen changes. handle
 * picks a static handler by type string. Most handlers read the JSON and hand their work to the
 * Minecraft client thread through execute. There they change the shared SessionData lobby and
 * refresh whichever screen is open. A join builds a fresh SessionData.Lobby and opens the
 * LobbyScreen. A close, kick or ban clears typing players, drops the stored lobby and stops chat
 * history. Player, colour, can-start and settings updates change the existing lobby and do nothing
 * while no lobby is stored.
 */
package com.calberia.draftout.websocket;

import com.calberia.draftout.I18N;
import com.calberia.draftout.client.gui.ranked.screen.DraftoutMainScreen;
import com.calberia.draftout.client.gui.ranked.screen.LockoutInformationScreen;
import com.calberia.draftout.client.gui.ranked.screen.lobby.LobbyScreen;
import com.calberia.draftout.client.gui.ranked.screen.lobby.LobbySettingsScreen;
import com.calberia.draftout.match.BoardMode;
import com.calberia.draftout.match.LobbyChatUtil;
import com.calberia.draftout.match.MatchType;
import com.calberia.draftout.match.TeamsMode;
import com.calberia.draftout.match.data.MatchData;
import com.calberia.draftout.match.data.PlayerProfile;
import com.calberia.draftout.match.data.SessionData;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

public class LobbyMessageHandler {

    private ServerConnection sc;

    public LobbyMessageHandler(ServerConnection sc) {
        this.sc = sc;
    }

    /**
     * Type strings must match exactly, case included. An unknown type falls through the switch
     * with no default and is ignored.
     */
    public void handle(String type, JsonObject msg) {
        switch (type) {
            case "join" -> handleJoin(msg);
            case "closed" -> handleClosed(msg);
            case "player_joined" -> handlePlayerJoined(msg);
            case "player_left" -> handlePlayerLeft(msg);
            case "player_color" -> handlePlayerColor(msg);
            case "can_start" -> handleCanStart(msg);
            case "settings" -> handleSettings(msg);
            case "settings_error" -> handleSettingsError(msg);
            case "chat" -> handleLobbyChat(msg);
            case "kicked" -> handleLobbyKicked(msg);
            case "banned" -> handleLobbyBanned(msg);
        }
    }

    /**
     * joined and code are read on the calling thread, the rest inside execute. Gson's get returns
     * null for an absent key, so a missing required field ends in a NullPointerException rather
     * than a default. When joined is false, reason is passed to I18N.of and shown on an info
     * screen whose button leads back to DraftoutMainScreen.
     */
    private static void handleJoin(JsonObject msg) {
        if(msg.get("joined").getAsBoolean()) {
            String code = msg.get("code").getAsString();
            Minecraft.getInstance().execute(() -> {
                // Clears typing players from previous session since we are now in a new lobby
                SessionData.clearTypingPlayers();
                List<PlayerProfile> profiles = new ArrayList<>();
                for(JsonElement player : msg.get("players").getAsJsonArray()) {
                    profiles.add(PlayerProfile.parse(player.getAsJsonObject()));
                }
                boolean isOwner = msg.get("isOwner").getAsBoolean();
                int limit = msg.get("limit").getAsInt();
                // The name is upper-cased with Locale.ROOT, so "x" looks up constant X. Unlike
                // board and teams mode, an unknown name is not caught here, and valueOf throws
                // IllegalArgumentException.
                var gameMode = MatchType.GameMode.valueOf(msg.get("gameMode").getAsString().toUpperCase(Locale.ROOT));
                var settings = msg.getAsJsonObject("settings");
                // Arguments are positional, so this order must match the SessionData.Lobby
                // constructor. Every settings field except countdownSeconds is required, and
                // countdownSeconds defaults to 30 when absent.
                var lobby = new SessionData.Lobby(
                        isOwner,
                        code,
                        profiles,
                        limit,
                        gameMode,
                        msg.get("canStart").getAsBoolean(),
                        parseBoardMode(settings.get("boardMode")),
                        settings.get("commandRunMode").getAsString(),
                        settings.get("boardSize").getAsInt(),
                        settings.get("timeLimitMinutes").getAsInt(),
                        settings.get("overtimeMinutes").getAsInt(),
                        settings.get("worldSeed").getAsString(),
                        readCommands(settings),
                        parseTeamsMode(settings.get("teams")),
                        readSeedTypes(settings),
                        settings.get("countdownSeconds") == null
                                ? 30
                                : settings.get("countdownSeconds").getAsInt()
                );
                // The lobby is stored before the screen opens, so player and settings messages
                // that follow find it. The screen gets the same object.
                SessionData.lobby(lobby);
                Minecraft.getInstance().setScreen(new LobbyScreen(lobby));
            });
        } else {
            Minecraft.getInstance().execute(() ->
                    Minecraft.getInstance().setScreen(
                            new LockoutInformationScreen(
                                    I18N.of(msg.get("reason").getAsString()),
                                    I18N.of("screen.draftout.info.lobby_join.title"),
                                    new DraftoutMainScreen(),
                                    I18N.of("button.draftout.back_to_main")
                            )
                    )
            );
        }
    }

    private static void handleClosed(JsonObject msg) {
        Minecraft.getInstance().execute(() -> {
            // Clears typing players from previous session since the lobby is now closed
            SessionData.clearTypingPlayers();

            // The lobby-closed screen is only shown outside a match, so an active match screen is
            // not replaced. The lobby is dropped in both cases.
            if(!MatchData.isInMatch()) {
                Minecraft.getInstance().setScreen(LobbyScreen.onLobbyClosedScreen());
            }
            // With the lobby null, later player, colour, can_start and settings messages return at
            // once.
            SessionData.lobby(null);
            LobbyChatUtil.getInstance().stopKeepingHistory();
        });
    }

    private static void handlePlayerLeft(JsonObject msg) {
        Minecraft.getInstance().execute(() -> {
            if (SessionData.lobby() == null) return;
            String uuid = msg.get("player").getAsString();
            // The profile's UUID is compared in string form with the player field. An unknown UUID
            // removes nothing, but the sound still plays and the list is still rebuilt.
            SessionData.lobby().profiles().removeIf(p -> p.uuid().toString().equals(uuid));
            Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.VAULT_EJECT_ITEM, 1.0F));
            var currentScreen = Minecraft.getInstance().screen;
            // Only an open LobbyScreen is refreshed. Any other screen is left alone, and the
            // profile list is still updated.
            if (currentScreen instanceof LobbyScreen lobbyScreen) lobbyScreen.rebuildPlayerList();
        });
    }

    private static void handlePlayerJoined(JsonObject msg) {
        Minecraft.getInstance().execute(() -> {
            if (SessionData.lobby() == null) return;
            var profile = PlayerProfile.parse(msg.get("player").getAsJsonObject());
            // There is no duplicate check, so two messages for the same UUID leave two entries in
            // the list.
            SessionData.lobby().profiles().add(profile);
            Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.VAULT_INSERT_ITEM, 1.0F));
            var currentScreen = Minecraft.getInstance().screen;
            if (currentScreen instanceof LobbyScreen lobbyScreen) lobbyScreen.rebuildPlayerList();
        });
    }

    private static void handlePlayerColor(JsonObject msg) {
        Minecraft.getInstance().execute(() -> {
            if (SessionData.lobby() == null) return;
            String uuid = msg.get("player").getAsString();
            int color = msg.get("color").getAsInt();
            // Only the first profile with a matching UUID gets the new colour. When none match,
            // the list is unchanged.
            for (PlayerProfile profile : SessionData.lobby().profiles()) {
                if (profile.uuid().toString().equals(uuid)) {
                    profile.color(color);
                    break;
                }
            }
            var currentScreen = Minecraft.getInstance().screen;
            if (currentScreen instanceof LobbyScreen lobbyScreen) lobbyScreen.rebuildPlayerList();
        });
    }

    public static void handleCanStart(JsonObject msg) {
        Minecraft.getInstance().execute(() -> {
            if(SessionData.lobby() != null) {
                // Only the flag is set. No screen is refreshed here.
                SessionData.lobby().canStart(msg.get("can").getAsBoolean());
            }
        });
    }

    /**
     * Updates the stored lobby settings (mode, board mode, board size, time limit, overtime,
     * world seed, command run mode, commands, teams mode, seed types, countdown)
     * without touching any other lobby state.
     * If the settings screen is currently open, it is notified that the settings were saved.
     * If the lobby screen is open, its player list is rebuilt.
     */
    private static void handleSettings(JsonObject msg) {
        Minecraft.getInstance().execute(() -> {
            var lobby = SessionData.lobby();
            if (lobby == null) return;
            // Keys differ from the join message: the game mode is under mode, not gameMode, and
            // the fields sit at the top level rather than in a settings object. Teams and board
            // mode fall back to defaults, but the other fields are required.
            lobby.gameMode(MatchType.GameMode.valueOf(msg.get("mode").getAsString().toUpperCase(Locale.ROOT)));
            lobby.teams(parseTeamsMode(msg.get("teams")));
            lobby.seedTypes(readSeedTypes(msg));
            // When countdownSeconds is absent the stored value is kept, unlike on join, where it
            // becomes 30.
            if (msg.get("countdownSeconds") != null) {
                lobby.countdownSeconds(msg.get("countdownSeconds").getAsInt());
            }
            lobby.boardMode(parseBoardMode(msg.get("boardMode")));
            lobby.boardSize(msg.get("boardSize").getAsInt());
            lobby.timeLimitMinutes(msg.get("timeLimitMinutes").getAsInt());
            lobby.overtimeMinutes(msg.get("overtimeMinutes").getAsInt());
            lobby.worldSeed(msg.get("worldSeed").getAsString());
            lobby.commandRunMode(msg.get("commandRunMode").getAsString());
            lobby.commands(readCommands(msg));
            var currentScreen = Minecraft.getInstance().screen;
            if (currentScreen instanceof LobbySettingsScreen settingsScreen) {
                settingsScreen.onSettingsSaved();
            }
            // The screen is read again after onSettingsSaved, so if that call switched screens,
            // the rebuild reaches the screen that is showing now.
            var currentScreenRebuilt = Minecraft.getInstance().screen;
            if (currentScreenRebuilt instanceof LobbyScreen lobbyScreen) lobbyScreen.rebuildPlayerList();
        });
    }

    /**
     * Null, JSON null, arrays, objects and unknown names all give RANDOM. For example, "random"
     * upper-cases to RANDOM, and "??" makes valueOf throw, which is caught and also gives RANDOM.
     */
    private static BoardMode parseBoardMode(JsonElement value) {
        if (value == null || !value.isJsonPrimitive()) return BoardMode.RANDOM;
        try {
            return BoardMode.valueOf(value.getAsString().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return BoardMode.RANDOM;
        }
    }

    /**
     * Same rule as parseBoardMode, but the fallback is CUSTOM.
     */
    private static TeamsMode parseTeamsMode(JsonElement value) {
        if (value == null || !value.isJsonPrimitive()) return TeamsMode.CUSTOM;
        try {
            return TeamsMode.valueOf(value.getAsString().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return TeamsMode.CUSTOM;
        }
    }

    /**
     * Returns a new list on every call, empty when commands is absent or not an array. An element
     * that is an object or array makes getAsString throw.
     */
    private static List<String> readCommands(JsonObject msg) {
        var commands = new ArrayList<String>();
        var value = msg.get("commands");
        if (value == null || !value.isJsonArray()) return commands;
        for (var command : value.getAsJsonArray()) {
            commands.add(command.getAsString());
        }
        return commands;
    }

    /**
     * On join this reads from the nested settings object, and on a settings message from the top
     * level. It falls back to an empty list in the same way as readCommands.
     */
    private static List<String> readSeedTypes(JsonObject msg) {
        var seedTypes = new ArrayList<String>();
        var value = msg.get("seedTypes");
        if (value == null || !value.isJsonArray()) return seedTypes;
        for (var seedType : value.getAsJsonArray()) {
            seedTypes.add(seedType.getAsString());
        }
        return seedTypes;
    }

    /**
     * Forwards a lobby settings error reason to the open settings screen.
     */
    private static void handleSettingsError(JsonObject msg) {
        Minecraft.getInstance().execute(() -> {
            var currentScreen = Minecraft.getInstance().screen;
            if (currentScreen instanceof LobbySettingsScreen settingsScreen) {
                // Nothing happens unless the settings screen is open. The reason is passed on as a
                // raw string.
                settingsScreen.onSettingsError(msg.get("reason").getAsString());
            }
        });
    }

    /**
     * Adds a lobby chat message to the in-game chat as a system message.
     */
    public static void handleLobbyChat(JsonObject msg) {
        // The component is built on the calling thread before execute, and the text is shown as a
        // literal, not translated.
        Component component = Component.literal(msg.get("msg").getAsString());
        Minecraft.getInstance().execute(() -> Minecraft.getInstance().gui.getChat().addServerSystemMessage(component));
    }

    /**
     * The player was kicked from the lobby; they are notified and sent back to the main screen.
     */
    public static void handleLobbyKicked(JsonObject msg) {
        Minecraft.getInstance().execute(() -> {
            // Clears typing players from previous session since the player left the lobby
            SessionData.clearTypingPlayers();

            // Unlike handleClosed, this replaces the screen even during a match. The screen is set
            // first, then the lobby is cleared and chat history stops.
            Minecraft.getInstance().setScreen(
                    new LockoutInformationScreen(
                            I18N.of("screen.draftout.info.lobby.kicked.desc"),
                            I18N.of("screen.draftout.info.lobby.kicked.title"),
                            new DraftoutMainScreen(),
                            I18N.of("button.draftout.back_to_main")
                    )
            );
            SessionData.lobby(null);
            LobbyChatUtil.getInstance().stopKeepingHistory();
        });
    }

    /**
     * The player was banned from the lobby; they are notified and sent back to the main screen.
     */
    public static void handleLobbyBanned(JsonObject msg) {
        Minecraft.getInstance().execute(() -> {
            // Clears typing players from previous session since the player left the lobby
            SessionData.clearTypingPlayers();

            // The same order as a kick, with ban translation keys.
            Minecraft.getInstance().setScreen(
                    new LockoutInformationScreen(
                            I18N.of("screen.draftout.info.lobby.banned.desc"),
                            I18N.of("screen.draftout.info.lobby.banned.title"),
                            new DraftoutMainScreen(),
                            I18N.of("button.draftout.back_to_main")
                    )
            );
            SessionData.lobby(null);
            LobbyChatUtil.getInstance().stopKeepingHistory();
        });
    }

}
