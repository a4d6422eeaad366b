// Stand-in for Fabric API's KeyBindingHelper: only what draftout uses.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;

public final class KeyBindingHelper {
    private static final List<KeyMapping> KEY_MAPPINGS = new ArrayList<>();

    private KeyBindingHelper() {
    }

    /**
     * Keeps duplicates; Fabric API throws instead.
     */
    public static KeyMapping registerKeyBinding(KeyMapping keyMapping) {
        KEY_MAPPINGS.add(keyMapping);
        return keyMapping;
    }

    /** The registered key mappings, for the host's input. */
    public static List<KeyMapping> keyMappings() {
        return KEY_MAPPINGS;
    }
}
