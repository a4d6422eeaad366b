/*
 * Checks two client start-up paths. One runs the data generator into a temporary folder and
 * compares its English lang file with the one packed on the classpath. The other clicks through
 * the title screen with a HostConsole, checking the main screen's buttons and the way back.
 */
package com.calberia.draftout.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calberia.draftout.TestWorld;
import com.calberia.draftout.client.gui.ranked.screen.DraftoutMainScreen;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.main.HostConsole;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientStartTest {
    @Test
    void theLangFileInTheJarIsWhatTheProviderAdds(@TempDir Path out) throws Exception {
        // The generator is given the output folder as its only argument.
        net.minecraft.data.Main.main(new String[]{out.toString()});
        var generated = JsonParser.parseString(Files.readString(out.resolve("assets/draftout/lang/en_us.json")));
        try (var packed = new InputStreamReader(ClassLoader.getSystemResourceAsStream("assets/draftout/lang/en_us.json"), StandardCharsets.UTF_8)) {
            // Both sides are parsed into JSON trees before comparing, so whitespace and layout
            // differences do not fail the test.
            assertEquals(generated, JsonParser.parseReader(packed));
        }
        // Also pins one translation, so changing that text in the provider means changing it here.
        assertEquals("Wear Full Armor with different materials", generated.getAsJsonObject().get("goal.draftout.wear_unique_armor.name").getAsString());
    }

    @Test
    void theTitleScreensDraftoutButtonOpensTheMainScreen() {
        TestWorld.startMods();
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        HostConsole console = new HostConsole(Minecraft.getInstance(), new PrintStream(shown, true, StandardCharsets.UTF_8));
        Minecraft.getInstance().tick();
        Minecraft.getInstance().setScreen(new TitleScreen());

        console.command("click Draftout");
        assertInstanceOf(DraftoutMainScreen.class, Minecraft.getInstance().screen);
        console.show();
        String text = shown.toString(StandardCharsets.UTF_8);
        // Only presence is checked, not order or extra buttons; show prints each button as
        // "[button] " followed by its label.
        for (String button : new String[]{"Competitive", "Quick Play", "Lobbies", "Profile", "Messages", "Leaderboard", "Replays",
                "Settings", "Board Builder", "Store", "Discord", "Back"}) {
            assertTrue(text.contains("[button] " + button), button + " in\n" + text);
        }
        console.command("click Back");
        assertInstanceOf(TitleScreen.class, Minecraft.getInstance().screen);
    }
}
