// Stand-in for Fabric Loader's ClientModInitializer: only what draftout uses.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
