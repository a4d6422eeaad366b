// Stand-in for Minecraft's data generator Main: runs each mod's fabric-datagen entrypoints into a folder.
package net.minecraft.data;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.ModCandidate;

public class Main {
    public static void main(String[] args) throws Exception {
        // The output folder is the first argument as it stands; the game's data Main reads it from
        // an --output option.
        Path output = Path.of(args[0]);
        for (ModCandidate mod : FabricLoader.getInstance().getMods()) {
            List<DataProvider> providers = new ArrayList<>();
            for (String className : mod.entrypoints("fabric-datagen")) {
                var entrypoint = (DataGeneratorEntrypoint) Class.forName(className).getDeclaredConstructor().newInstance();
                entrypoint.onInitializeDataGenerator(new FabricDataGenerator(mod.getId(), output, providers));
            }
            for (DataProvider provider : providers) {
                provider.run();
            }
        }
    }
}
