// Stand-in for Minecraft's WorldVersion: only what draftout uses.
package net.minecraft;

/** Which game this is: its name and the number of its network protocol. */
public interface WorldVersion {
    String name();

    int protocolVersion();

    record Simple(String name, int protocolVersion) implements WorldVersion {
    }
}
