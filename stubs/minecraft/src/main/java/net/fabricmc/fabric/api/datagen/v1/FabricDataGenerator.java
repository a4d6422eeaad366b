// Stand-in for Fabric API's FabricDataGenerator: only what draftout uses.
// Packs whose providers the data generator runs.
package net.fabricmc.fabric.api.datagen.v1;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiFunction;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.DataProvider;

public final class FabricDataGenerator {
    private final FabricPackOutput output;
    private final List<DataProvider> providers;

    public FabricDataGenerator(String modId, Path outputFolder, List<DataProvider> providers) {
        this.output = new FabricPackOutput(modId, outputFolder);
        this.providers = providers;
    }

    public Pack createPack() {
        return new Pack();
    }

    public final class Pack {
        public <T extends DataProvider> T addProvider(
                BiFunction<FabricPackOutput, CompletableFuture<HolderLookup.Provider>, T> factory) {
            // Every provider gets an already completed lookup that overrides nothing, where Fabric
            // supplies the game's registries.
            T provider = factory.apply(output, CompletableFuture.completedFuture(new HolderLookup.Provider() {
            }));
            providers.add(provider);
            return provider;
        }
    }
}
