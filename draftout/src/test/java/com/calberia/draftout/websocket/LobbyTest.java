package com.calberia.draftout.websocket;

import static com.calberia.draftout.TestBackend.until;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calberia.draftout.HostClient;
import com.calberia.draftout.TestBackend;
import com.calberia.draftout.client.BoardBuilderData;
import com.calberia.draftout.client.gui.ranked.screen.LockoutInformationScreen;
import com.calberia.draftout.client.gui.ranked.screen.lobby.LobbyScreen;
import com.calberia.draftout.client.gui.ranked.screen.lobby.LobbySettingsScreen;
import com.calberia.draftout.match.MatchType;
import com.calberia.draftout.match.data.SessionData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;

import org.junit.jupiter.api.Test;

/** Two players over loopback with the backend stand-in: each through the mod's screens and ServerConnection. */
class LobbyTest {
    @Test
    void createJoinChatSettingsAndKick() throws Exception {
        TestBackend backend = new TestBackend();
        // With the board builder emptied, saving a custom board is refused further on.
        BoardBuilderData.INSTANCE.clear();
        Minecraft minecraft = Minecraft.getInstance();
        // Bob is a second client driven by commands; the try block closes him at the end.
        try (HostClient bob = new HostClient("Bob")) {
            bob.await("[button] Draftout");
            // A request made before the connection is open is not sent: Bob asks once the backend holds his connection.
            until(() -> backend.server().getConnections().size() == 2);
            minecraft.setScreen(new TitleScreen());
            // Alice is driven through the backend console on this client.
            backend.console.command("click Draftout");
            backend.console.command("click Lobbies");
            backend.console.command("click Create");
            until(() -> minecraft.screen instanceof LobbyScreen);
            String code = SessionData.lobby().code();

            // A wrong code is tried first, so a failed join must leave Bob able to go back and
            // join.
            bob.send("click Draftout", "click Lobbies", "click Join", "type nope", "click Join Lobby");
            bob.await("Invalid code.");
            bob.send("click Back to Main", "click Lobbies", "click Join", "type " + code, "click Join Lobby");
            // The lobby holds four, and canStart needs both players in.
            bob.await("Lobby (2/4)");
            until(() -> SessionData.lobby().profiles().size() == 2 && SessionData.lobby().canStart());

            bob.send("type hello alice", "press enter");
            until(() -> minecraft.gui.getChat().getMessages().stream().anyMatch(line -> line.getString().equals("<Bob> hello alice")));

            backend.console.command("click Settings");
            // Clicking the mode button moves it on from Draftout to Lockout.
            backend.console.command("click Game mode: Draftout");
            backend.console.command("click Save Settings");
            until(() -> minecraft.screen instanceof LobbyScreen && SessionData.lobby().gameMode() == MatchType.GameMode.LOCKOUT);
            // The mark makes awaitShown look only at text Bob is shown from here on.
            int mark = bob.mark();
            bob.awaitShown(mark, "Mode: Lockout");

            backend.console.command("click Settings");
            backend.console.command("click World");
            backend.console.command("click Random");
            backend.console.command("click Save Settings");
            // Random world with an empty custom board is refused on this information screen.
            until(() -> minecraft.screen instanceof LockoutInformationScreen);
            backend.console.command("show");
            until(() -> backend.shownText().contains("Fill every custom board slot before saving."));
            backend.console.command("click Back");
            // Back must return to the settings screen itself, not a subclass.
            assertEquals(LobbySettingsScreen.class, minecraft.screen.getClass());
            backend.console.command("click Cancel");

            backend.console.command("click Bob");
            backend.console.command("click Kick");
            bob.await("You have been kicked from the lobby.");
            until(() -> SessionData.lobby().profiles().size() == 1);
            backend.console.command("click Leave Lobby");
            // Leaving a lobby needs a second, confirming click.
            backend.console.command("click Click to confirm");
        }
    }
}
