/*
 * Runs a second game client in its own JVM and drives it through its standard input. The
 * constructor launches the process with this JVM's java binary and classpath, plus the agent and
 * backend settings copied from system properties. A daemon thread then copies every output line
 * into a shared buffer. Tests call send to type commands, mark to note the buffer length, then
 * awaitFrom or awaitShown to poll from that mark until a text appears; close ends the process.
 */
package com.calberia.draftout;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/** A second player: the host's launcher in its own JVM, driven by its text commands, its output kept. */
public final class HostClient implements AutoCloseable {
    private final Process process;
    private final PrintStream in;
    /**
     * Appended by the reader thread and read by test threads; StringBuffer's methods are
     * synchronized, so length and indexOf each see whole appends.
     */
    private final StringBuffer output = new StringBuffer();

    public HostClient(String username) throws IOException {
        // Each client gets a fresh temporary directory, passed as fabric.gameDir, so clients do
        // not share a game directory.
        Path gameDir = Files.createTempDirectory("draftout-" + username);
        // redirectErrorStream merges stderr into stdout, so the one reader sees both streams.
        this.process = new ProcessBuilder(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-javaagent:" + System.getProperty("draftout.agent"), "-Djoml.nounsafe=true",
                "-Ddraftout.backend=" + System.getProperty("draftout.backend"), "-Dfabric.gameDir=" + gameDir,
                "-cp", System.getProperty("java.class.path"), "net.minecraft.client.main.Main", "--username", username))
                .redirectErrorStream(true).start();
        this.in = new PrintStream(this.process.getOutputStream(), true, StandardCharsets.UTF_8);
        Thread reader = new Thread(() -> {
            try (BufferedReader out = new BufferedReader(new InputStreamReader(this.process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = out.readLine()) != null; ) this.output.append(line).append('\n');
            } catch (IOException ignored) {
            }
        });
        // Daemon, so the reader never keeps the test JVM alive; it ends when the output stream
        // closes.
        reader.setDaemon(true);
        reader.start();
    }

    public void send(String... commands) {
        for (String command : commands) this.in.println(command);
    }

    /** Waits until the output, after what was there when the call began, holds the text. */
    public void await(String text) {
        this.awaitFrom(this.output.length(), text);
    }

    /**
     * Polls every 20 ms for up to 30 s, failing early if the process has exited. Pass a value from
     * mark taken before the action, so a reply that arrived before this call is still found; the
     * failure message shows only output after from.
     */
    public void awaitFrom(int from, String text) {
        long end = System.currentTimeMillis() + 30_000;
        while (this.output.indexOf(text, from) < 0) {
            if (System.currentTimeMillis() > end || !this.process.isAlive()) fail("No \"" + text + "\" in\n" + this.output.substring(from));
            Thread.onSpinWait();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Asks to be shown the screen until what is shown holds the text (a chat line shows only with the screen). */
    public void awaitShown(int from, String text) {
        long end = System.currentTimeMillis() + 30_000;
        while (this.output.indexOf(text, from) < 0) {
            if (System.currentTimeMillis() > end || !this.process.isAlive()) fail("No \"" + text + "\" in\n" + this.output.substring(from));
            this.send("show");
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public int mark() {
        return this.output.length();
    }

    @Override
    public void close() throws InterruptedException {
        this.send("quit");
        // Gives the quit command 10 s to end the process, then kills it and waits again, so no
        // child process outlives the test.
        if (!this.process.waitFor(10, java.util.concurrent.TimeUnit.SECONDS)) this.process.destroyForcibly().waitFor();
    }
}
