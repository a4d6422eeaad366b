// Stand-in for Minecraft's Language: only what draftout uses.
// The en_us lang files of the host and the mods, read from the class path.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

public final class Language {
    private static Language instance;

    private final Map<String, String> entries = new HashMap<>();

    public static synchronized Language getInstance() {
        if (instance == null) instance = load();
        return instance;
    }

    /**
     * Reads the en_us.json of minecraft and of each mod's namespace on the class path, with later
     * files overwriting equal keys; the game's default language reads only minecraft's own file.
     */
    private static Language load() {
        Language language = new Language();
        try {
            List<String> namespaces = new ArrayList<>(List.of("minecraft"));
            FabricLoader.getInstance().getMods().forEach(mod -> namespaces.add(mod.getId()));
            for (String namespace : namespaces) {
                String path = "assets/" + namespace + "/lang/en_us.json";
                for (URL url : Collections.list(ClassLoader.getSystemResources(path))) {
                    try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                            language.entries.put(entry.getKey(), entry.getValue().getAsString());
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return language;
    }

    public String getOrDefault(String key) {
        return this.entries.getOrDefault(key, key);
    }
}
