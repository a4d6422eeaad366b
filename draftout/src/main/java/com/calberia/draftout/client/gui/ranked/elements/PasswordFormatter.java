/*
 * Draws EditBox text as one asterisk per character while masked, which is the starting state. It
 * returns null when unmasked, and toggle flips between the two modes.
 */
package com.calberia.draftout.client.gui.ranked.elements;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

import org.jspecify.annotations.Nullable;

public class PasswordFormatter implements EditBox.TextFormatter {
    @Setter @Getter
    private boolean masked = true;

    public void toggle() {
        masked = !masked;
    }

    @Override
    public @Nullable FormattedCharSequence format(String text, int offset) {
        // Asterisks are counted by text.length(), so a character stored as a UTF-16 surrogate pair
        // shows two.
        return masked ? FormattedCharSequence.forward("*".repeat(text.length()), Style.EMPTY) : null;
    }
}
