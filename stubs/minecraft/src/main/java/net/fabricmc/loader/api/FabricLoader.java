// Stand-in for Fabric Loader's FabricLoader: only what draftout uses.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import net.fabricmc.loader.impl.ModCandidate;

/**
 * This is a concrete singleton here, unlike Fabric Loader, where FabricLoader is an interface.
 */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private final List<ModCandidate> mods = ModCandidate.findAll();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public List<ModCandidate> getMods() {
        return this.mods;
    }

    public Optional<ModContainer> getModContainer(String id) {
        return this.mods.stream().filter(mod -> mod.getId().equals(id)).map(ModContainer.class::cast).findFirst();
    }

    /** The game folder: the working directory, or {@code -Dfabric.gameDir}. */
    public Path getGameDir() {
        return Path.of(System.getProperty("fabric.gameDir", ".")).toAbsolutePath().normalize();
    }

    public Path getConfigDir() {
        return this.getGameDir().resolve("config");
    }
}
