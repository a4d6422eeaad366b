// Stand-in for Minecraft's MouseButtonEvent: only what draftout uses.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, MouseButtonInfo buttonInfo) implements InputWithModifiers {
    public int button() {
        return this.buttonInfo.button();
    }
}
