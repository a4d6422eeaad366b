// Stand-in for Minecraft's DataProvider: only what draftout uses.
// Something the data generator runs to write files.
package net.minecraft.data;

import java.io.IOException;

public interface DataProvider {
    void run() throws IOException;
}
