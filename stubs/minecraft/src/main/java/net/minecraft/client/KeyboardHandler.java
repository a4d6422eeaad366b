// Stand-in for Minecraft's KeyboardHandler: only what draftout uses.
package net.minecraft.client;

/** The clipboard, kept in the client. */
public class KeyboardHandler {
    private String clipboard = "";

    public String getClipboard() {
        return this.clipboard;
    }

    public void setClipboard(String text) {
        this.clipboard = text;
    }
}
