// Stand-in for Fabric Loader's Version: only what draftout uses.
package net.fabricmc.loader.api;

public interface Version {
    String getFriendlyString();
}
