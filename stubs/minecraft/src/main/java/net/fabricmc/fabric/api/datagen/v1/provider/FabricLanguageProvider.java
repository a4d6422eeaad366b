// Stand-in for Fabric API's FabricLanguageProvider: only what draftout uses.
// Writes the translations a mod adds to its lang file.
package net.fabricmc.fabric.api.datagen.v1.provider;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.datagen.v1.FabricPackOutput;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.DataProvider;

public abstract class FabricLanguageProvider implements DataProvider {
    private final FabricPackOutput packOutput;
    private final String languageCode;
    private final CompletableFuture<HolderLookup.Provider> registryLookup;

    protected FabricLanguageProvider(FabricPackOutput packOutput, String languageCode,
                                     CompletableFuture<HolderLookup.Provider> registryLookup) {
        this.packOutput = packOutput;
        this.languageCode = languageCode;
        this.registryLookup = registryLookup;
    }

    public abstract void generateTranslations(HolderLookup.Provider registryLookup, TranslationBuilder builder);

    /**
     * This writes the file at once and blocks on the registry lookup. Fabric's run instead takes a
     * cached output, returns a future and skips files whose contents are unchanged.
     */
    @Override
    public void run() throws IOException {
        Map<String, String> entries = new TreeMap<>();
        this.generateTranslations(this.registryLookup.join(), (key, value) -> {
            if (entries.putIfAbsent(key, value) != null)
                throw new RuntimeException("Existing translation key found - " + key + " - Duplicate will be ignored.");
        });
        JsonObject json = new JsonObject();
        entries.forEach(json::addProperty);
        Path file = this.packOutput.outputFolder()
                .resolve("assets/" + this.packOutput.modId() + "/lang/" + this.languageCode + ".json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(json), StandardCharsets.UTF_8);
    }

    @FunctionalInterface
    public interface TranslationBuilder {
        void add(String key, String value);
    }
}
