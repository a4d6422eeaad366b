// Stand-in for Mojang's InputConstants: only what draftout uses.
package com.mojang.blaze3d.platform;

/** Key and button codes, GLFW's. */
public final class InputConstants {
    public static final int MOUSE_BUTTON_LEFT = 0;
    public static final int KEY_SPACE = 32;
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_RETURN = 257;
    public static final int KEY_TAB = 258;
    public static final int KEY_DOWN = 264;
    public static final int KEY_UP = 265;
    public static final int KEY_PAGEUP = 266;
    public static final int KEY_PAGEDOWN = 267;
    public static final int KEY_NUMPADENTER = 335;

    private InputConstants() {
    }

    /** What a key code counts: a key by its symbol, by its scan code, or a mouse button. */
    public enum Type {
        KEYSYM, SCANCODE, MOUSE
    }
}
