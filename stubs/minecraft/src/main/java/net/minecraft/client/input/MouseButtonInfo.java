// Stand-in for Minecraft's MouseButtonInfo: only what draftout uses.
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) {
}
