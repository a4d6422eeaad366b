/*
 * Runs account features end to end through the mod's screens over a loopback connection: joining
 * and leaving the queue, paging and reading inbox messages, forced messages, the leaderboard,
 * account colours, account linking and the API key. Tests click labels through the backend console
 * and read rendered text through show, which returns only what one show command adds. Server-side
 * state such as new messages or a supporter tier reaches the client only after reconnect closes
 * and reopens the connection. Waits are conditions polled through until.
 */
package com.calberia.draftout.websocket;

import static com.calberia.draftout.TestBackend.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calberia.draftout.TestBackend;
import com.calberia.draftout.client.gui.ranked.screen.DraftoutMainScreen;
import com.calberia.draftout.client.gui.ranked.screen.FullscreenMessageScreen;
import com.calberia.draftout.client.gui.ranked.screen.LeaderboardScreen;
import com.calberia.draftout.client.gui.ranked.screen.MessagesScreen;
import com.calberia.draftout.client.gui.ranked.screen.PrivateApiKeyScreen;
import com.calberia.draftout.match.MatchType;
import com.calberia.draftout.match.data.SessionData;

import java.util.UUID;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

/** Queue, inbox, leaderboard and account jobs from the main and settings screens, over loopback with the backend stand-in. */
class AccountJobsTest {
    private final TestBackend backend = new TestBackend();
    private final Minecraft minecraft = Minecraft.getInstance();
    /**
     * The uuid of the client's own user, under which the server stores messages, elo, colours and
     * tier.
     */
    private final UUID me = minecraft.getUser().getProfileId();

    private void command(String... commands) {
        for (String command : commands) this.backend.console.command(command);
    }

    private String show() {
        // shownText keeps growing, so its length before the command marks where this call's output
        // starts.
        int from = this.backend.shownText().length();
        command("show");
        return this.backend.shownText().substring(from);
    }

    private void reconnect() throws InterruptedException {
        // Waiting first for the disconnect and then for the reconnect stops the second wait from
        // passing on the old connection.
        ServerConnection.getInstance().closeBlocking();
        until(() -> !ServerConnection.connected());
        until(ServerConnection::connected);
    }

    @Test
    void queueJoinShowsOnEveryScreenAndLeaves() {
        minecraft.setScreen(new DraftoutMainScreen());
        // Joining the Competitive queue is confirmed by the connection's queue type, before the
        // settings screen is checked for the same state.
        command("click Competitive", "click Join Queue");
        until(() -> ServerConnection.getInstance().queueType == MatchType.COMPETITIVE);
        command("click Settings");
        assertTrue(show().contains("Competitive: In queue..."));
        command("click Back", "click Competitive", "click Leave Queue");
        until(() -> !ServerConnection.getInstance().queued());
    }

    @Test
    void inboxPagesReadMarksAndForcedMessages() throws InterruptedException {
        // Six ordinary messages are added before reconnecting, so all six arrive unread.
        for (int i = 1; i <= 6; i++) backend.server().addMessage(me, "News " + i, "Read <b>this</b> " + i, false);
        reconnect();
        assertEquals(6, SessionData.unreadMessageCount());
        minecraft.setScreen(new DraftoutMainScreen());
        command("click Messages");
        until(() -> minecraft.screen instanceof MessagesScreen);
        // Opening one message marks it read, dropping the unread count from six to five.
        command("click News 6");
        until(() -> SessionData.unreadMessageCount() == 5);
        command("click >");
        // News 1 only shows after moving to the next page, so six messages don't all fit on the
        // first page.
        until(() -> show().contains("News 1"));

        // Messages added with the true flag open a fullscreen screen after the reconnect, one page
        // per message.
        backend.server().addMessage(me, "Warning", "Be nice", true);
        backend.server().addMessage(me, "Rules", "Read the rules", true);
        minecraft.setScreen(new DraftoutMainScreen());
        reconnect();
        until(() -> minecraft.screen instanceof FullscreenMessageScreen);
        // Escape does not close the forced messages; the first of two is still shown.
        command("press escape");
        assertTrue(show().contains("1/2"));
        command("click Acknowledge");
        assertTrue(show().contains("2/2"));
        command("click Acknowledge");
        // After both are acknowledged the main screen returns, and the unread count is back to
        // five, so acknowledged forced messages don't count as unread.
        assertInstanceOf(DraftoutMainScreen.class, minecraft.screen);
        until(() -> SessionData.unreadMessageCount() == 5);
    }

    @Test
    void leaderboardListsRankedPlayersByElo() {
        backend.server().setElo(me, 2050);
        // The second player has no name on the server, so the leaderboard shows it as ?.
        backend.server().setElo(UUID.randomUUID(), 900);
        minecraft.setScreen(new DraftoutMainScreen());
        command("click Leaderboard");
        until(() -> minecraft.screen instanceof LeaderboardScreen);
        String board = show();
        // 2050 outranks 900, so this user holds #1 and is listed before the unnamed #2.
        assertTrue(board.indexOf("#1 " + minecraft.getUser().getName()) < board.indexOf("#2 ?"), board);
        // 2050 is at least 2000, so the rank shown is Warden.
        assertTrue(board.contains("Warden 2050"), board);
    }

    @Test
    void accountSettingsColoursLinksAndApiKey() throws Exception {
        minecraft.setScreen(new DraftoutMainScreen());
        command("click Settings", "click Account", "click Primary Color", "click Lime");
        // Choosing Lime is confirmed by the server's stored first preferred colour.
        until(() -> backend.server().preferredColors(me)[0] == 0x8FD452);

        command("click Connect Discord");
        until(() -> show().contains("Open in browser"));
        command("click Copy URL");
        String url = minecraft.keyboardHandler.getClipboard();
        // Opening the copied link with a username query makes the server complete the link, and
        // the client then learns the linked name.
        try (var in = java.net.URI.create(url + "?username=alice_d").toURL().openStream()) {
            assertEquals("Linked discord as alice_d", new String(in.readAllBytes()));
        }
        until(() -> "alice_d".equals(SessionData.linkedDiscordUsername()));

        command("click Live Match API Key");
        // With no supporter tier the API key button leads nowhere; setting tier 3 and reconnecting
        // unlocks it.
        assertTrue(!(minecraft.screen instanceof PrivateApiKeyScreen), "unpaid: the API key button is locked");
        backend.server().setSupporterTier(me, 3);
        reconnect();
        minecraft.setScreen(new DraftoutMainScreen());
        command("click Settings", "click Account", "click Live Match API Key");
        assertInstanceOf(PrivateApiKeyScreen.class, minecraft.screen);
        command("click Generate API Key");
        // Generating a key is confirmed once the client's own profile carries a non-null key.
        until(() -> SessionData.myProfile().apiKey() != null);
    }
}
