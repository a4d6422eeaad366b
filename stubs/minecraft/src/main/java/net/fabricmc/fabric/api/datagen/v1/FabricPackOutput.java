// Stand-in for Fabric API's FabricPackOutput: only what draftout uses.
// The mod a pack is for and the folder it is written to.
package net.fabricmc.fabric.api.datagen.v1;

import java.nio.file.Path;

public record FabricPackOutput(String modId, Path outputFolder) {
}
