/*
 * Saves the board builder's current board to JSON, lists the saved boards, and reads a file back
 * into the shared BoardBuilderData instance. A board's title decides its file name through
 * fileName, and saveBoard and loadBoard both go through fileName to reach the same file. Empty
 * slots are written as JSON nulls, so the goal list keeps its length of size squared, which
 * loadBoard checks.
 */
package com.calberia.draftout.client;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;

import oshi.util.tuples.Pair;

/** Saves boards of the board builder as JSON files in {@code <game dir>/draftout/boards} and loads them back. */
public class BoardBuilderIO {
    public static final BoardBuilderIO INSTANCE = new BoardBuilderIO();
    public static final Path DIRECTORY = FabricLoader.getInstance().getGameDir().resolve("draftout").resolve("boards");
    private static final String EXTENSION = ".json";

    /** The names of the saved boards, in order. */
    public List<String> getSavedBoards() throws IOException {
        if (!Files.isDirectory(DIRECTORY)) return List.of();
        try (Stream<Path> files = Files.list(DIRECTORY)) {
            // The names returned are file names with ".json" cut off, so they are the sanitised
            // names, which can differ from the titles stored inside the files.
            return files.map(path -> path.getFileName().toString())
                    .filter(name -> name.endsWith(EXTENSION))
                    .map(name -> name.substring(0, name.length() - EXTENSION.length()))
                    .sorted()
                    .toList();
        }
    }

    /** Writes the board being built under its title (a blank title takes the given default name). */
    public void saveBoard(BoardBuilderData board, String defaultName) throws IOException {
        // A non-blank title is trimmed, and the trimmed name is both stored and used for the file
        // name.
        String name = board.getTitle().isBlank() ? defaultName : board.getTitle().trim();
        JsonObject json = new JsonObject();
        json.addProperty("title", name);
        json.addProperty("size", board.size());
        JsonArray goals = new JsonArray();
        for (Pair<String, String> goal : board.getGoals()) {
            if (goal == null) {
                // An empty slot is written as an explicit null so that every later slot keeps its
                // position.
                goals.add(JsonParser.parseString("null"));
                continue;
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("id", goal.getA());
            entry.addProperty("data", goal.getB());
            goals.add(entry);
        }
        json.add("goals", goals);
        Files.createDirectories(DIRECTORY);
        // Overwrites any existing file of the same name.
        Files.writeString(DIRECTORY.resolve(fileName(name)), new GsonBuilder().setPrettyPrinting().create().toJson(json));
    }

    /** Reads a saved board into the board builder. */
    public void loadBoard(String name) throws IOException {
        JsonObject json = JsonParser.parseString(Files.readString(DIRECTORY.resolve(fileName(name)))).getAsJsonObject();
        // Malformed JSON, or a missing or wrongly typed field, throws a runtime exception from
        // Gson or a null dereference, not an IOException.
        int size = json.get("size").getAsInt();
        List<Pair<String, String>> goals = new ArrayList<>();
        for (JsonElement element : json.getAsJsonArray("goals")) {
            goals.add(element.isJsonNull() ? null
                    : new Pair<>(element.getAsJsonObject().get("id").getAsString(), element.getAsJsonObject().get("data").getAsString()));
        }
        // A list that does not fill the square is rejected before the builder is touched, so a bad
        // file leaves the current board unchanged.
        if (goals.size() != size * size) throw new IOException("Board " + name + " has " + goals.size() + " goals for its size " + size);
        BoardBuilderData.INSTANCE.load(json.get("title").getAsString(), size, goals);
    }

    /** A file name from a board's name: characters that files can't hold become '_'. */
    private static String fileName(String name) {
        // Letters, digits, spaces, dots, underscores and hyphens are kept. For example, "A/B:1"
        // becomes "A_B_1.json".
        return name.replaceAll("[^A-Za-z0-9 ._-]", "_") + EXTENSION;
    }
}
