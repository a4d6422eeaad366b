// Stand-in for Fabric API's HudElementRegistry: only what draftout uses.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

    private HudElementRegistry() {
    }

    public static void addLast(Identifier id, HudElement element) {
        ELEMENTS.put(id, element);
    }

    /** The elements drawn over the game, in order, for the host's HUD. */
    public static Map<Identifier, HudElement> elements() {
        return ELEMENTS;
    }
}
