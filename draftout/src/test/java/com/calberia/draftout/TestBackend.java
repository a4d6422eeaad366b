/*
 * Starts the mods and one BackendServer per JVM on the port of the draftout.backend address, then
 * ticks this JVM's client until it is connected. It then leaves any lobby or queue an earlier test
 * left behind, so every test begins outside both. The console prints into shown, which shownText
 * decodes; run and until advance the client by ticks.
 */
package com.calberia.draftout;

import static org.junit.jupiter.api.Assertions.fail;

import com.calberia.draftout.backend.BackendServer;
import com.calberia.draftout.match.data.SessionData;
import com.calberia.draftout.websocket.ServerConnection;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.HostConsole;

/** The backend stand-in on this machine, at the address the tests' setting names, and this JVM's player connected to it. */
public final class TestBackend {
    /**
     * Static and created once under the class lock, so all instances and tests share one server.
     */
    private static BackendServer server;

    public final ByteArrayOutputStream shown = new ByteArrayOutputStream();
    /** This JVM's player, through the host's console. */
    public final HostConsole console = new HostConsole(Minecraft.getInstance(), new PrintStream(this.shown, true, StandardCharsets.UTF_8));

    public TestBackend() {
        TestWorld.startMods();
        synchronized (TestBackend.class) {
            if (server == null) {
                // URI.getPort returns -1 when the address names no port.
                server = new BackendServer(URI.create(System.getProperty("draftout.backend")).getPort());
                server.start();
            }
        }
        Minecraft.getInstance().tick();
        until(ServerConnection::connected);
        // Leaves on the server side and also clears the local session's lobby.
        if (SessionData.lobby() != null) {
            ServerConnection.getInstance().sendLobbyLeave();
            SessionData.lobby(null);
        }
        if (ServerConnection.getInstance().queued()) ServerConnection.getInstance().leaveQueue();
    }

    public BackendServer server() {
        return server;
    }

    /** Runs console commands, a client tick after each, as the console does. */
    public void run(String... commands) {
        for (String command : commands) {
            this.console.command(command);
            Minecraft.getInstance().tick();
        }
    }

    /** Ticks the client until the condition holds. */
    public static void until(BooleanSupplier condition) {
        // Polls every 20 ms, ticking the client each time; after 30 s it fails, naming the screen
        // open at that moment.
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("Timed out on " + Minecraft.getInstance().screen);
            Minecraft.getInstance().tick();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public String shownText() {
        return this.shown.toString(StandardCharsets.UTF_8);
    }
}
