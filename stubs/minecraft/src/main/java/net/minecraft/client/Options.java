// Stand-in for Minecraft's Options: only what draftout uses.
package net.minecraft.client;

/** The key mappings, on the game's default keys. */
public class Options {
    public final KeyMapping keyJump = new KeyMapping("key.jump", ' ');
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", 'E');
    public final KeyMapping keyChat = new KeyMapping("key.chat", 'T');
}
