package com.calberia.draftout;

import net.minecraft.resources.Identifier;

public final class Constants {
    /** The GUI sprite behind Draftout's buttons. */
    public static final Identifier BUTTON_IDENTIFIER = Identifier.fromNamespaceAndPath("draftout", "button");
    /** The GUI sprite behind the icon part of the main screen's buttons. */
    public static final Identifier BUTTON_MAIN_IDENTIFIER = Identifier.fromNamespaceAndPath("draftout", "button_main");

    private Constants() {
    }
}
