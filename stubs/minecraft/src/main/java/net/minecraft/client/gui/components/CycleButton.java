// Stand-in for Minecraft's CycleButton: only what draftout uses.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.network.chat.Component;

/** Each press moves to the next value and tells the listener. */
public class CycleButton<T> extends AbstractButton {
    private final Component name;
    private final List<T> values;
    private final Function<T, Component> valueStringifier;
    private final boolean displayOnlyValue;
    private final OnValueChange<T> onValueChange;
    private T value;

    private CycleButton(int x, int y, int width, int height, Component name, T value, List<T> values,
                        Function<T, Component> valueStringifier, boolean displayOnlyValue, OnValueChange<T> onValueChange) {
        super(x, y, width, height, Component.empty());
        this.name = name;
        this.value = value;
        this.values = values;
        this.valueStringifier = valueStringifier;
        this.displayOnlyValue = displayOnlyValue;
        this.onValueChange = onValueChange;
        this.setMessage(this.label());
    }

    public static <T> Builder<T> builder(Function<T, Component> valueStringifier, T initialValue) {
        return new Builder<>(valueStringifier, initialValue);
    }

    public static Builder<Boolean> onOffBuilder(boolean initialValue) {
        return builder((Boolean on) -> Component.translatable(on ? "options.on" : "options.off"), initialValue)
                .withValues(true, false);
    }

    /**
     * In this stub a press always steps forward and ignores the input; in Minecraft holding Shift
     * steps back to the previous value.
     */
    @Override
    public void onPress(InputWithModifiers input) {
        if (this.values.isEmpty()) return;
        this.value = this.values.get((this.values.indexOf(this.value) + 1) % this.values.size());
        this.setMessage(this.label());
        this.onValueChange.onValueChange(this, this.value);
    }

    /**
     * Draws nothing in this stub; Minecraft draws the button with its current label.
     */
    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
    }

    /** "Name: value", or the value alone. */
    private Component label() {
        Component valueText = this.valueStringifier.apply(this.value);
        return this.displayOnlyValue ? valueText : Component.empty().append(this.name).append(": ").append(valueText);
    }

    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static class Builder<T> {
        private final Function<T, Component> valueStringifier;
        private final T initialValue;
        private List<T> values = List.of();
        private boolean displayOnlyValue;

        public Builder(Function<T, Component> valueStringifier, T initialValue) {
            this.valueStringifier = valueStringifier;
            this.initialValue = initialValue;
        }

        @SafeVarargs
        public final Builder<T> withValues(T... values) {
            this.values = List.of(values);
            return this;
        }

        public Builder<T> displayOnlyValue() {
            this.displayOnlyValue = true;
            return this;
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component name, OnValueChange<T> onValueChange) {
            return new CycleButton<>(x, y, width, height, name, this.initialValue, this.values, this.valueStringifier,
                    this.displayOnlyValue, onValueChange);
        }
    }
}
