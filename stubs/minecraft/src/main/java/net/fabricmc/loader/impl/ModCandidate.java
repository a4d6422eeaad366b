// Part of the host stand-in: a mod found on the class path by its fabric.mod.json, as Fabric Loader finds it.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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

import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.metadata.ModMetadata;

public record ModCandidate(JsonObject json) implements ModContainer, ModMetadata {
    public static List<ModCandidate> findAll() {
        try {
            List<ModCandidate> mods = new ArrayList<>();
            // Fabric Loader rejects duplicate ids and unmet dependencies; here every
            // fabric.mod.json the system class loader lists is taken as is.
            for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(new ModCandidate(JsonParser.parseReader(reader).getAsJsonObject()));
                }
            }
            return mods;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The class names a mod lists under an entrypoint key, in order. */
    public List<String> entrypoints(String key) {
        List<String> classes = new ArrayList<>();
        JsonObject all = this.json.getAsJsonObject("entrypoints");
        if (all != null && all.has(key)) {
            for (JsonElement entry : all.getAsJsonArray(key)) {
                classes.add(entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString());
            }
        }
        return classes;
    }

    public List<String> mixinConfigs() {
        List<String> configs = new ArrayList<>();
        if (this.json.has("mixins")) {
            for (JsonElement entry : this.json.getAsJsonArray("mixins")) {
                // The object form's environment key is ignored, unlike Fabric Loader, so
                // server-only configs are added too.
                configs.add(entry.isJsonObject() ? entry.getAsJsonObject().get("config").getAsString() : entry.getAsString());
            }
        }
        return configs;
    }

    @Override
    public ModMetadata getMetadata() {
        return this;
    }

    @Override
    public String getId() {
        return this.json.get("id").getAsString();
    }

    @Override
    public Version getVersion() {
        String version = this.json.get("version").getAsString();
        return () -> version;
    }
}
