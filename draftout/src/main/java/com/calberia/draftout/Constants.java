package com.calberia.draftout;

import net.minecraft.resources.Identifier;

public final class Constants {
    /** The GUI sprite behind Draftout's buttons. */
    public static final Identifier BUTTON_IDENTIFIER = Identifier.fromNamespaceAndPath("draftout", "button");

    /**
     * Holds only constants, so the private constructor keeps instances from being made.
     */
    private Constants() {
    }
}
