// Stand-in for Minecraft's EditBox: only what draftout uses.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.jspecify.annotations.Nullable;

/** A text field's value, cursor, maximum length, hint and responder. */
public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private int highlightPos;
    private @Nullable Consumer<String> responder;
    private @Nullable String suggestion;
    private @Nullable Component hint;

    public EditBox(Font font, int width, int height, Component message) {
        this(font, 0, 0, width, height, null, message);
    }

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        this(font, x, y, width, height, null, message);
    }

    public EditBox(Font font, int x, int y, int width, int height, @Nullable EditBox editBox, Component message) {
        super(x, y, width, height, message);
        if (editBox != null) this.setValue(editBox.getValue());
    }

    /** Takes the text, cut to the maximum length, and tells the responder. */
    public void setValue(String text) {
        this.value = text.length() > this.maxLength ? text.substring(0, this.maxLength) : text;
        this.cursorPos = this.value.length();
        this.highlightPos = this.cursorPos;
        if (this.responder != null) this.responder.accept(this.value);
    }

    /** Puts typed text in at the cursor, in place of the selection. */
    public void insertText(String text) {
        // Unlike Minecraft, typed text is not filtered for disallowed characters, and overflow is
        // cut from the end of the whole value, not from the inserted text; e.g. with max 5, value
        // "abcde" and the cursor at 2, inserting "x" gives "abxcd" here, while Minecraft inserts
        // nothing.
        int start = Math.min(this.cursorPos, this.highlightPos);
        int end = Math.max(this.cursorPos, this.highlightPos);
        int cursor = start + text.length();
        this.setValue(this.value.substring(0, start) + text + this.value.substring(end));
        this.setCursorPosition(cursor);
        this.setHighlightPos(this.cursorPos);
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public @Nullable Component getHint() {
        return this.hint;
    }

    public String getValue() {
        return this.value;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (this.value.length() > maxLength) this.setValue(this.value.substring(0, maxLength));
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setCursorPosition(int position) {
        this.cursorPos = Math.clamp(position, 0, this.value.length());
    }

    public void setHighlightPos(int position) {
        this.highlightPos = Math.clamp(position, 0, this.value.length());
    }

    public void setSuggestion(@Nullable String suggestion) {
        this.suggestion = suggestion;
    }

    /**
     * Draws nothing in this stub, so the hint and suggestion are stored but never shown.
     */
    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
    }

    /** Shows text in the box in another form, or null to leave it as it is. */
    public interface TextFormatter {
        @Nullable FormattedCharSequence format(String text, int offset);
    }
}
