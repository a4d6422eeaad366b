// Stand-in for Minecraft's ServerBossEvent: only what draftout uses.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

/** A boss bar on the server. */
public class ServerBossEvent extends BossEvent {
    public ServerBossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        super(id, name, color, overlay);
    }
}
