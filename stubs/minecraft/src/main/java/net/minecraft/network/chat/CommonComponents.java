// Stand-in for Minecraft's CommonComponents: only what draftout uses.
package net.minecraft.network.chat;

public final class CommonComponents {
    public static final Component EMPTY = Component.empty();

    private CommonComponents() {
    }
}
