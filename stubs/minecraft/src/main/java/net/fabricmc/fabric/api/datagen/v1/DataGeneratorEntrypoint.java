// Stand-in for Fabric API's DataGeneratorEntrypoint: only what draftout uses.
package net.fabricmc.fabric.api.datagen.v1;

public interface DataGeneratorEntrypoint {
    void onInitializeDataGenerator(FabricDataGenerator generator);
}
