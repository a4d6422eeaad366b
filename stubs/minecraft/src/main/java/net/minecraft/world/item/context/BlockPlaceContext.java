// Stand-in for Minecraft's BlockPlaceContext: only what draftout uses.
package net.minecraft.world.item.context;

import net.minecraft.world.entity.player.Player;

import org.jspecify.annotations.Nullable;

public record BlockPlaceContext(@Nullable Player player) {
    public @Nullable Player getPlayer() {
        return this.player;
    }
}
