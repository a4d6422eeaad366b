/*
 * Keeps one websocket to the backend. On open it sends a hello with the player's uuid, name and
 * mod version, and the welcome that follows fills SessionData and marks the connection ready.
 * Incoming JSON goes by its type field to the lobby handler, the match handler or the handlers
 * here, which mostly queue work on the game thread and open screens that return to the remembered
 * previous screen. Requests are JSON objects with a type field, sent only while the socket is
 * open. A close clears connection and queue state and reconnects five seconds later.
 */
package com.calberia.draftout.websocket;

import com.calberia.draftout.I18N;
import com.calberia.draftout.Initializer;
import com.calberia.draftout.Lockout;
import com.calberia.draftout.client.gui.ranked.screen.ConnectSocialAccountScreen;
import com.calberia.draftout.client.gui.ranked.screen.DraftoutMainScreen;
import com.calberia.draftout.client.gui.ranked.screen.FullscreenMessageScreen;
import com.calberia.draftout.client.gui.ranked.screen.LeaderboardScreen;
import com.calberia.draftout.client.gui.ranked.screen.LockoutInformationScreen;
import com.calberia.draftout.client.gui.ranked.screen.MessagesScreen;
import com.calberia.draftout.client.gui.ranked.screen.PlayerMatchesScreen;
import com.calberia.draftout.client.gui.ranked.screen.PrivateApiKeyScreen;
import com.calberia.draftout.match.MatchType;
import com.calberia.draftout.match.data.InboxMessage;
import com.calberia.draftout.match.data.PlayerProfile;
import com.calberia.draftout.match.data.SessionData;
import com.calberia.draftout.server.replay.ReplayDownloadManager;
import com.calberia.draftout.server.replay.ReplayUploadSession;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The one connection to the Draftout backend: a websocket that sends each request as one JSON text message
 * ({@code {"type": ..., ...}}) and hands each message from the backend on by its type. The backend's address
 * is the setting {@code draftout.backend} (a system property).
 */
public class ServerConnection extends WebSocketClient {
    public static final String DEFAULT_ADDRESS = "wss://backend.modsite.example/ws";
    /**
     * Types handed whole to the lobby handler; onMessage checks this set first.
     */
    private static final Set<String> LOBBY_TYPES = Set.of("join", "closed", "player_joined", "player_left", "player_color",
            "can_start", "settings", "settings_error", "chat", "kicked", "banned");
    /**
     * The same seven types MatchMessageHandler switches on; a type listed here with no case there
     * falls into its empty default.
     */
    private static final Set<String> MATCH_TYPES = Set.of("match", "board", "seed", "goal_completed", "draw_vote", "forfeited", "match_end");
    private static final int RECONNECT_DELAY_S = 5;
    private static final Logger LOGGER = LoggerFactory.getLogger("draftout");

    /**
     * Created lazily by getInstance; connected() reads it without creating it.
     */
    private static @Nullable ServerConnection instance;

    /** Whether the backend has greeted this client (its profile is known). */
    public boolean connected = false;
    /** The queue the player waits in, null when in none. */
    public @Nullable MatchType queueType = null;
    /**
     * Milliseconds since the epoch: the local clock when joinQueue runs, replaced by the backend's
     * startTimeMs when a queue message carries one.
     */
    public long queueStartTimeMs = 0;

    private final LobbyMessageHandler lobbyMessageHandler = new LobbyMessageHandler(this);
    private final MatchMessageHandler matchMessageHandler = new MatchMessageHandler();
    /**
     * Null until setPreviousScreen runs; previousOrMain then falls back to a new main screen.
     */
    private @Nullable Screen previousScreen;
    /** Messages that must be acknowledged, kept until a screen is up to open them over. */
    private List<InboxMessage> forcedMessages = List.of();

    private ServerConnection(URI address) {
        super(address);
    }

    public static synchronized ServerConnection getInstance() {
        // The system property wins when set, else the default address. The address is read only
        // once, when the instance is built, and building it does not open the socket.
        if (instance == null) instance = new ServerConnection(URI.create(System.getProperty("draftout.backend", DEFAULT_ADDRESS)));
        return instance;
    }

    public static boolean connected() {
        // False before getInstance has run and until a welcome has been handled.
        return instance != null && instance.connected;
    }

    /** Remembers the current screen: the one an answer of the backend returns to. */
    public void setPreviousScreen() {
        // Null when no screen is open, which makes previousOrMain fall back to the main screen.
        this.previousScreen = Minecraft.getInstance().screen;
    }

    private Screen previousOrMain() {
        return this.previousScreen != null ? this.previousScreen : new DraftoutMainScreen();
    }

    // -- Connection --------------------------------------------------------------------------

    @Override
    public void onOpen(ServerHandshake handshake) {
        // Sent on every open, including after a reconnect; connected stays false until a welcome
        // message is handled.
        JsonObject hello = new JsonObject();
        hello.addProperty("uuid", Minecraft.getInstance().getUser().getProfileId().toString());
        hello.addProperty("username", Minecraft.getInstance().getUser().getName());
        hello.addProperty("version", Initializer.MOD_VERSION.getFriendlyString());
        this.request("hello", hello);
    }

    @Override
    public void onMessage(String text) {
        JsonObject msg;
        try {
            msg = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            Lockout.error("Unreadable message from the backend: " + text, e);
            return;
        }
        // A message without a type field throws here, outside the catch above.
        String type = msg.get("type").getAsString();
        if (LOBBY_TYPES.contains(type)) {
            this.lobbyMessageHandler.handle(type, msg);
            return;
        }
        if (MATCH_TYPES.contains(type)) {
            this.matchMessageHandler.handle(type, msg);
            return;
        }
        // typing, replay_download, replay_error and replay_ack call straight through on the socket
        // thread; the other cases queue their state and screen changes on the game thread.
        switch (type) {
            case "welcome" -> this.handleWelcome(msg);
            case "queue" -> this.handleQueue(msg);
            case "queue_error" -> {
                Minecraft.getInstance().execute(() -> this.queueType = null);
                // The reason is a translation key and argOf supplies its optional single argument,
                // e.g. {"reason": "k", "arg": "3"} shows k filled with 3.
                this.showInformation(I18N.of(msg.get("reason").getAsString(), argOf(msg)), I18N.of("screen.draftout.info.queue.title"));
            }
            case "leaderboard" -> Minecraft.getInstance().execute(() -> Minecraft.getInstance().setScreen(
                    new LeaderboardScreen(msg.getAsJsonArray("players"), this.previousOrMain())));
            case "typing" -> SessionData.setTypingPlayers(strings(msg.getAsJsonArray("players")));
            case "messages" -> this.handleMessages(InboxMessage.parsePage(msg));
            case "message_read" -> this.handleMessageRead(msg);
            case "profile" -> this.handleProfile(msg);
            case "social_auth" -> this.handleSocialAuth(msg);
            case "social_linked" -> this.handleSocialLinked(msg);
            case "api_key" -> this.handleApiKey(msg);
            case "replay_download" -> ReplayDownloadManager.receiveDownload(msg.get("matchId").getAsInt(),
                    msg.get("url").getAsString(), msg.get("size").getAsLong(), msg.get("sha256").getAsString());
            case "replay_error" -> ReplayDownloadManager.failed(msg.get("reason").getAsString());
            case "replay_ack" -> ReplayUploadSession.acknowledge(UUID.fromString(msg.get("session").getAsString()),
                    msg.get("sequence").getAsLong());
            // Generic errors show under the profile-not-found title, with the reason read as a
            // translation key.
            case "error" -> this.showInformation(I18N.of(msg.get("reason").getAsString(), argOf(msg)),
                    I18N.of("screen.draftout.info.profile.not_found.title"));
            default -> {
            }
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        // On the game thread, after any welcome or queue task still waiting there.
        Minecraft.getInstance().execute(() -> {
            this.connected = false;
            this.queueType = null;
        });
        // Every close, whether the backend or this side ended it, schedules reconnect five seconds
        // later on CompletableFuture's delayed executor.
        CompletableFuture.delayedExecutor(RECONNECT_DELAY_S, TimeUnit.SECONDS).execute(this::reconnect);
    }

    @Override
    public void onError(Exception exception) {
        // Only logged; connection and queue state are left to onClose.
        LOGGER.warn("Backend connection: {}", exception.toString());
    }

    // -- Backend messages --------------------------------------------------------------------

    private void handleWelcome(JsonObject msg) {
        // Parsing runs on the socket thread; the game-thread task only uses the parsed objects and
        // the message.
        PlayerProfile profile = PlayerProfile.parse(msg.getAsJsonObject("profile"));
        List<InboxMessage> forced = new ArrayList<>();
        if (msg.has("forcedMessages")) {
            for (JsonElement element : msg.getAsJsonArray("forcedMessages")) forced.add(InboxMessage.parse(element.getAsJsonObject()));
        }
        Minecraft.getInstance().execute(() -> {
            SessionData.myProfile(profile);
            // A missing count becomes 0, and a missing or null social name becomes null.
            SessionData.unreadMessageCount(msg.has("unreadMessageCount") ? msg.get("unreadMessageCount").getAsInt() : 0);
            SessionData.linkedDiscordUsername(stringOrNull(msg, "discord"));
            SessionData.linkedTwitchUsername(stringOrNull(msg, "twitch"));
            SessionData.muted(msg.has("muted") && msg.get("muted").getAsBoolean());
            this.connected = true;
            // Replay uploads still pending are sent again after each welcome, that is after every
            // connect and reconnect.
            ReplayUploadSession.resendPending();
            // Stored before showing, so showForcedMessages can keep them when no screen is open.
            this.forcedMessages = forced;
            this.showForcedMessages();
        });
    }

    /** Opens the messages that must be acknowledged once a screen is up: one opened before the title screen would be replaced by it. */
    public void showForcedMessages() {
        Screen screen = Minecraft.getInstance().screen;
        // With no screen open, e.g. during play, the messages stay stored for a later call. The
        // list is emptied only after the screen is set, so each batch opens once.
        if (this.forcedMessages.isEmpty() || screen == null) return;
        Minecraft.getInstance().setScreen(new FullscreenMessageScreen(this.forcedMessages, screen));
        this.forcedMessages = List.of();
    }

    private void handleQueue(JsonObject msg) {
        Minecraft.getInstance().execute(() -> {
            // A JSON-null queueType clears the queue; a missing key throws, since get returns
            // null.
            this.queueType = msg.get("queueType").isJsonNull() ? null : MatchType.valueOf(msg.get("queueType").getAsString());
            // Without startTimeMs the existing start time stays, such as the local one set by
            // joinQueue.
            if (msg.has("startTimeMs")) this.queueStartTimeMs = msg.get("startTimeMs").getAsLong();
        });
    }

    private void handleMessages(InboxMessage.MessagePage page) {
        Minecraft.getInstance().execute(() -> {
            SessionData.unreadMessageCount(page.unreadCount());
            // An open messages screen takes the page in place, so paging does not stack screens;
            // otherwise a new one opens with the remembered screen as its back target.
            if (Minecraft.getInstance().screen instanceof MessagesScreen messagesScreen) {
                messagesScreen.onPageReceived(page);
            } else {
                Minecraft.getInstance().setScreen(new MessagesScreen(page, this.previousOrMain()));
            }
        });
    }

    private void handleMessageRead(JsonObject msg) {
        Minecraft.getInstance().execute(() -> {
            SessionData.unreadMessageCount(msg.get("unreadCount").getAsInt());
            if (Minecraft.getInstance().screen instanceof MessagesScreen messagesScreen) {
                // Only an open messages screen is told; the unread count updates either way.
                messagesScreen.onReadConfirmed(msg.get("id").getAsLong());
            }
        });
    }

    private void handleProfile(JsonObject msg) {
        // A missing or null profile means no such player, and only the notice opens.
        if (!msg.has("profile") || msg.get("profile").isJsonNull()) {
            this.showInformation(I18N.of("screen.draftout.info.profile.not_found.desc"), I18N.of("screen.draftout.info.profile.not_found.title"));
            return;
        }
        PlayerProfile profile = PlayerProfile.parse(msg.getAsJsonObject("profile"));
        // A profile without matches opens with an empty list.
        JsonArray matches = msg.has("matches") ? msg.getAsJsonArray("matches") : new JsonArray();
        Minecraft.getInstance().execute(() -> Minecraft.getInstance().setScreen(new PlayerMatchesScreen(profile, matches, this.previousOrMain())));
    }

    private void handleSocialAuth(JsonObject msg) {
        // The social name is upper-cased to match the enum constant; an unknown name throws from
        // valueOf.
        ConnectSocialAccountScreen.Type social = ConnectSocialAccountScreen.Type.valueOf(msg.get("social").getAsString().toUpperCase(Locale.ROOT));
        String url = msg.get("url").getAsString();
        Minecraft.getInstance().execute(() -> Minecraft.getInstance().setScreen(new ConnectSocialAccountScreen(social, url, this.previousOrMain())));
    }

    private void handleSocialLinked(JsonObject msg) {
        String username = stringOrNull(msg, "username");
        Minecraft.getInstance().execute(() -> {
            // Any social other than discord, case ignored, updates the twitch link; a missing or
            // null username stores null and so clears it.
            if (msg.get("social").getAsString().equalsIgnoreCase("discord")) SessionData.linkedDiscordUsername(username);
            else SessionData.linkedTwitchUsername(username);
            Minecraft.getInstance().setScreen(this.previousOrMain());
        });
    }

    private void handleApiKey(JsonObject msg) {
        String key = msg.get("apiKey").getAsString();
        Minecraft.getInstance().execute(() -> {
            // Needs the profile a welcome stored, since myProfile() is dereferenced; the key is
            // written into that profile object.
            SessionData.myProfile().apiKey(key);
            // Running init again on an open key screen rebuilds its widgets so they show the new
            // key.
            if (Minecraft.getInstance().screen instanceof PrivateApiKeyScreen screen)
                screen.init(Minecraft.getInstance(), screen.width, screen.height);
        });
    }

    private void showInformation(Component description, Component title) {
        // Every notice shares this layout, with a back button to the remembered screen; it is
        // built on the game thread.
        Minecraft.getInstance().execute(() -> Minecraft.getInstance().setScreen(new LockoutInformationScreen(
                description, title, this.previousOrMain(), I18N.of("button.draftout.back"))));
    }

    private static Object[] argOf(JsonObject msg) {
        // At most one argument: the arg value as a string, or none.
        return msg.has("arg") ? new Object[]{msg.get("arg").getAsString()} : new Object[0];
    }

    private static @Nullable String stringOrNull(JsonObject msg, String key) {
        // Null for a missing key and for a JSON null, where getAsString on the JSON null would
        // throw.
        return msg.has(key) && !msg.get(key).isJsonNull() ? msg.get(key).getAsString() : null;
    }

    private static List<String> strings(JsonArray array) {
        List<String> result = new ArrayList<>();
        array.forEach(element -> result.add(element.getAsString()));
        return result;
    }

    // -- Requests ----------------------------------------------------------------------------

    /** Sends one request; dropped while the connection is down. */
    private void request(String type, JsonObject payload) {
        // The type is written into the caller's payload object, replacing any type key already
        // there.
        payload.addProperty("type", type);
        // While the socket is not open the request is dropped, not queued, e.g. during the
        // reconnect wait joinQueue still sets queueType and the start time locally, but its
        // request goes nowhere.
        if (this.isOpen()) this.send(payload.toString());
    }

    private void request(String type) {
        this.request(type, new JsonObject());
    }

    private void request(String type, String key, String value) {
        JsonObject payload = new JsonObject();
        payload.addProperty(key, value);
        this.request(type, payload);
    }

    /**
     * Number overload for int and long values such as goal indexes, message ids, page numbers and
     * match ids.
     */
    private void request(String type, String key, Number value) {
        JsonObject payload = new JsonObject();
        payload.addProperty(key, value);
        this.request(type, payload);
    }

    public boolean queued() {
        return this.queueType != null;
    }

    public void joinQueue(MatchType type) {
        // Local queue state changes before the request goes out; a later queue or queue_error
        // message from the backend overwrites or clears it.
        this.queueType = type;
        this.queueStartTimeMs = System.currentTimeMillis();
        this.request("queue_join", "queueType", type.name());
    }

    public void leaveQueue() {
        // Cleared locally at once, whether or not the request is sent.
        this.queueType = null;
        this.request("queue_leave");
    }

    public void sendLobbyCreate() {
        this.request("lobby_create");
    }

    public void sendLobbyJoin(String code) {
        this.request("lobby_join", "code", code);
    }

    public void sendLobbyLeave() {
        this.request("lobby_leave");
    }

    public void sendLobbyStart() {
        this.request("lobby_start");
    }

    public void sendLobbyKick(String uuid) {
        this.request("lobby_kick", "player", uuid);
    }

    public void sendLobbyBan(String uuid) {
        this.request("lobby_ban", "player", uuid);
    }

    /**
     * rgb goes out as a plain int, e.g. 0xFF0000 as 16711680.
     */
    public void sendLobbySetColor(String uuid, int rgb) {
        JsonObject payload = new JsonObject();
        payload.addProperty("player", uuid);
        payload.addProperty("color", rgb);
        this.request("lobby_set_color", payload);
    }

    /**
     * All settings go out in one lobby_settings message: the custom board as an array of {id,
     * data} objects in list order, and the commands as an array of strings.
     */
    public void sendLobbySettings(MatchType.GameMode mode, int timeLimitMinutes, int overtimeMinutes, String worldSeed,
                                  String boardMode, String commandRunMode, int boardSize,
                                  List<oshi.util.tuples.Pair<String, String>> customBoard, List<String> commands) {
        JsonObject payload = new JsonObject();
        payload.addProperty("mode", mode.name());
        payload.addProperty("timeLimitMinutes", timeLimitMinutes);
        payload.addProperty("overtimeMinutes", overtimeMinutes);
        payload.addProperty("worldSeed", worldSeed);
        payload.addProperty("boardMode", boardMode);
        payload.addProperty("commandRunMode", commandRunMode);
        payload.addProperty("boardSize", boardSize);
        JsonArray board = new JsonArray();
        for (oshi.util.tuples.Pair<String, String> goal : customBoard) {
            JsonObject entry = new JsonObject();
            // A null board entry becomes an object whose id and data are JSON null, so later goals
            // keep their positions.
            entry.addProperty("id", goal == null ? null : goal.getA());
            entry.addProperty("data", goal == null ? null : goal.getB());
            board.add(entry);
        }
        payload.add("board", board);
        JsonArray commandArray = new JsonArray();
        commands.forEach(commandArray::add);
        payload.add("commands", commandArray);
        this.request("lobby_settings", payload);
    }

    public void sendChatMessage(String message) {
        this.request("lobby_chat", "msg", message);
    }

    /**
     * The backend's typing message, handled in onMessage, carries the list of players who are
     * typing.
     */
    public void sendTypingIndicator(boolean typing) {
        JsonObject payload = new JsonObject();
        payload.addProperty("typing", typing);
        this.request("typing", payload);
    }

    public void sendBoardReroll() {
        this.request("board_reroll");
    }

    public void sendSeedChangeRequest() {
        this.request("seed_change");
    }

    public void sendDrawVoteRequest() {
        this.request("draw_vote");
    }

    /**
     * goalIndex is the goal's position on the board, the same index a goal_completed message from
     * the backend carries.
     */
    public void sendGoalCompleted(int goalIndex) {
        this.request("goal_completed", "goalIndex", goalIndex);
    }

    public void sendForfeit() {
        this.request("forfeit");
    }

    public void sendProfileRequest(UUID player) {
        this.request("profile_request", "uuid", player.toString());
    }

    public void sendMessagesRequest(int page) {
        this.request("messages_request", "page", page);
    }

    public void sendMessageRead(long id) {
        this.request("message_read", "id", id);
    }

    public void sendLeaderboardRequest() {
        this.request("leaderboard_request");
    }

    public void sendPreferredColors(int primary, int secondary) {
        JsonObject payload = new JsonObject();
        payload.addProperty("color1", primary);
        payload.addProperty("color2", secondary);
        this.request("preferred_colors", payload);
    }

    public void sendGenerateApiKeyRequest() {
        this.request("api_key_generate");
    }

    public void sendDiscordAuthRequest() {
        this.request("social_auth", "social", "discord");
    }

    public void sendDiscordDisconnectRequest() {
        this.request("social_disconnect", "social", "discord");
    }

    public void sendTwitchAuthRequest() {
        this.request("social_auth", "social", "twitch");
    }

    public void sendTwitchDisconnectRequest() {
        this.request("social_disconnect", "social", "twitch");
    }

    public void sendReplayRequest(int matchId) {
        this.request("replay_request", "matchId", matchId);
    }

    /**
     * The caller's object itself is sent as the payload, after request sets its type field to
     * twitch_screen_data.
     */
    public void sendScreenData(JsonObject data) {
        this.request("twitch_screen_data", data);
    }
}
