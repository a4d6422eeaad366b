// Stand-in for Minecraft's Resource: only what draftout uses.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** A file of a resource pack, here one on the class path. */
public class Resource {
    private final URL url;

    Resource(URL url) {
        this.url = url;
    }

    public InputStream open() throws IOException {
        return this.url.openStream();
    }
}
