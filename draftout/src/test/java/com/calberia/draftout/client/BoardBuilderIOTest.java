/*
 * Writes a board file named Broken whose size is 3 but whose goals list holds one null, and
 * expects loading it by title to throw IOException.
 */
package com.calberia.draftout.client;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;


class BoardBuilderIOTest {
    @Test
    void aBoardWhoseGoalsDoNotFillItsSizeIsRefused() throws IOException {
        // createDirectories does nothing when the folder already exists.
        Files.createDirectories(BoardBuilderIO.DIRECTORY);
        Files.writeString(BoardBuilderIO.DIRECTORY.resolve("Broken.json"), "{\"title\":\"Broken\",\"size\":3,\"goals\":[null]}");
        assertThrows(IOException.class, () -> BoardBuilderIO.INSTANCE.loadBoard("Broken"));
    }
}
