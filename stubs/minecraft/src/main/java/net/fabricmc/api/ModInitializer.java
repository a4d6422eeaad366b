// Stand-in for Fabric Loader's ModInitializer: only what draftout uses.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
