package com.calberia.draftout;

import net.minecraft.server.level.ServerPlayer;

/** What one mixin hands to others on the same thread while a vanilla call runs. */
public final class MixinContext {
    /** The player placing a block, while BlockItem.place runs. */
    public static final ThreadLocal<ServerPlayer> BLOCK_PLACING_PLAYER = new ThreadLocal<>();

    /**
     * Holds only static context, so the private constructor prevents instances.
     */
    private MixinContext() {
    }
}
