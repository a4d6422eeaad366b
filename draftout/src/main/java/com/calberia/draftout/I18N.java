package com.calberia.draftout;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** Text shown to the player: a lang file key, translated when shown, with its arguments. */
public final class I18N {
    /**
     * Static helpers only, so no instances are made.
     */
    private I18N() {
    }

    public static MutableComponent of(String key, Object... args) {
        return Component.translatable(key, args);
    }
}
