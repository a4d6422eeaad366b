// Stand-in for Minecraft's ClientLevel: only what draftout uses.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** The level as the client sees it. */
public class ClientLevel extends Level {
    private final List<AbstractClientPlayer> players = new ArrayList<>();

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension);
    }

    public List<AbstractClientPlayer> players() {
        return this.players;
    }

    /** Shows how far a block is broken (-1 clears it); the host draws nothing. */
    public void destroyBlockProgress(int breakerId, BlockPos pos, int progress) {
    }
}
