package com.calberia.draftout.client.gui.ranked.screen.board_builder;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calberia.draftout.TestWorld;
import com.calberia.draftout.client.BoardBuilderData;

import org.junit.jupiter.api.Test;

import oshi.util.tuples.Pair;

class BoardBuilderScreenTest {
    @Test
    void aStatusEffectsGoalWhoseAmountIsNoNumberIsRefused() {
        TestWorld.startMods();
        BoardBuilderData board = new BoardBuilderData();
        board.setSize(1);
        board.setGoal(0, new Pair<>("get_n_status_effects_at_once", "abc"));
        assertEquals("Invalid 'get_n_status_effects_at_once'.", BoardBuilderScreen.validate(board).getString());
    }
}
