// Stand-in for Minecraft's KeyEvent: only what draftout uses.
package net.minecraft.client.input;

import com.mojang.blaze3d.platform.InputConstants;

public record KeyEvent(int key, int scancode, int modifiers) implements InputWithModifiers {
    /** Enter, keypad enter or space: the keys that press the focused widget. */
    public boolean isSelection() {
        return this.key == InputConstants.KEY_RETURN || this.key == InputConstants.KEY_NUMPADENTER
                || this.key == InputConstants.KEY_SPACE;
    }
}
