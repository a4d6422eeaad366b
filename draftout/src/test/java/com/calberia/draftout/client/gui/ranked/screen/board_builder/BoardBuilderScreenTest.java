/*
 * Covers BoardBuilderScreen's validation and its search box; the second test drives the screen by
 * HostConsole commands and reads what show prints.
 */
package com.calberia.draftout.client.gui.ranked.screen.board_builder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calberia.draftout.TestWorld;
import com.calberia.draftout.client.BoardBuilderData;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.HostConsole;

import org.junit.jupiter.api.Test;

import oshi.util.tuples.Pair;

class BoardBuilderScreenTest {
    @Test
    void aStatusEffectsGoalWhoseAmountIsNoNumberIsRefused() {
        TestWorld.startMods();
        BoardBuilderData board = new BoardBuilderData();
        board.setSize(1);
        // The amount "abc" is no number, so validate must return the refusal text naming this
        // goal.
        board.setGoal(0, new Pair<>("get_n_status_effects_at_once", "abc"));
        assertEquals("Invalid 'get_n_status_effects_at_once'.", BoardBuilderScreen.validate(board).getString());
    }

    @Test
    void theSearchBoxKeepsTheFocusAsItsResultsChange() {
        TestWorld.startMods();
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        HostConsole console = new HostConsole(Minecraft.getInstance(), new PrintStream(shown, true, StandardCharsets.UTF_8));
        Minecraft.getInstance().setScreen(new BoardBuilderScreen(null));
        console.command("click Search goals");
        // Typing in two steps changes the results in between; had the box lost focus then, "lf"
        // would not reach it and it would show only "wo".
        console.command("type wo");
        console.command("type lf");
        console.show();
        assertTrue(shown.toString(StandardCharsets.UTF_8).contains("[box] Search goals...: wolf"));
    }
}
