// Stand-in for Fabric API's ClientTickEvents: only what draftout uses.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

public final class ClientTickEvents {
    /**
     * Fabric's start-of-tick and world tick events are absent.
     */
    public static final Event<EndTick> END_CLIENT_TICK = new Event<>(listeners -> client ->
            listeners.forEach(listener -> listener.onEndTick(client)));

    private ClientTickEvents() {
    }

    public interface EndTick {
        void onEndTick(Minecraft client);
    }
}
