// Stand-in for Minecraft's KeyMapping: only what draftout uses.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** A named action bound to a key, with how often it was pressed. */
public class KeyMapping {
    private final String name;
    private final int key;
    private boolean down;
    private int clickCount;

    /**
     * Type and category are ignored here; Minecraft's KeyMapping keeps both.
     */
    public KeyMapping(String name, InputConstants.Type type, int key, Category category) {
        this.name = name;
        this.key = key;
    }

    public int getKey() {
        return this.key;
    }

    public String getName() {
        return this.name;
    }

    public boolean matches(KeyEvent event) {
        return event.key() == this.key;
    }

    public boolean isDown() {
        return this.down;
    }

    /** Pressing counts a click; releasing only lets go. */
    public void setDown(boolean down) {
        if (down && !this.down) this.clickCount++;
        this.down = down;
    }

    public boolean consumeClick() {
        if (this.clickCount == 0) return false;
        this.clickCount--;
        return true;
    }

    /** A group of key mappings in the controls screen; its name is {@code key.category.<namespace>.<path>}. */
    public record Category(Identifier id) {
        public static Category register(Identifier id) {
            return new Category(id);
        }
    }

    /** The bound key's name: its letter or digit, else its code. */
    public Component getTranslatedKeyMessage() {
        boolean printable = this.key >= '0' && this.key <= '9' || this.key >= 'A' && this.key <= 'Z';
        return Component.literal(printable ? String.valueOf((char) this.key) : "Key " + this.key);
    }
}
