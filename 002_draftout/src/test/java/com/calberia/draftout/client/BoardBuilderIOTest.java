package com.calberia.draftout.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import oshi.util.tuples.Pair;

class BoardBuilderIOTest {
    @Test
    void aSavedBoardLoadsBackWithItsEmptySlots() throws IOException {
        BoardBuilderData board = BoardBuilderData.INSTANCE;
        board.setTitle("Quick/Pair");
        board.setSize(2);
        board.clear();
        board.setGoal(0, new Pair<>("tame_wolf", "null"));
        board.setGoal(3, new Pair<>("get_n_status_effects_at_once", "4"));
        BoardBuilderIO.INSTANCE.saveBoard(board, "Custom Board");

        board.setSize(5);
        board.clear();
        assertTrue(BoardBuilderIO.INSTANCE.getSavedBoards().contains("Quick_Pair"));
        BoardBuilderIO.INSTANCE.loadBoard("Quick_Pair");
        assertEquals(2, board.size());
        assertEquals("Quick/Pair", board.getTitle());
        assertEquals("tame_wolf", board.getGoals().get(0).getA());
        assertNull(board.getGoals().get(1));
        assertEquals("4", board.getGoals().get(3).getB());
    }

    @Test
    void aBoardWhoseGoalsDoNotFillItsSizeIsRefused() throws IOException {
        Files.createDirectories(BoardBuilderIO.DIRECTORY);
        Files.writeString(BoardBuilderIO.DIRECTORY.resolve("Broken.json"), "{\"title\":\"Broken\",\"size\":3,\"goals\":[null]}");
        assertThrows(IOException.class, () -> BoardBuilderIO.INSTANCE.loadBoard("Broken"));
    }
}
