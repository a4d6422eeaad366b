// Stand-in for Fabric Loader's ModMetadata: only what draftout uses.
package net.fabricmc.loader.api.metadata;

import net.fabricmc.loader.api.Version;

public interface ModMetadata {
    String getId();

    Version getVersion();
}
