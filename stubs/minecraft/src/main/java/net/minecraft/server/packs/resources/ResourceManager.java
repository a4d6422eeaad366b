// Stand-in for Minecraft's ResourceManager: only what draftout uses.
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.Optional;

import net.minecraft.resources.Identifier;

/** Resources read from {@code assets/<namespace>/<path>} on the class path. */
public class ResourceManager {
    public Optional<Resource> getResource(Identifier id) {
        URL url = ClassLoader.getSystemResource("assets/" + id.getNamespace() + "/" + id.getPath());
        return Optional.ofNullable(url).map(Resource::new);
    }
}
