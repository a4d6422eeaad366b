/*
 * Edits the lobby's setup commands as text, one command per line. The first init loads the
 * parent's commandsText. Save runs validCommands and hands the resulting list to
 * parent.setCommands before returning; cancel returns without changes. An error message replaces
 * the help line.
 */
package com.calberia.draftout.client.gui.ranked.screen.lobby;

import com.calberia.draftout.I18N;
import com.calberia.draftout.client.gui.ranked.GuiUtils;

import java.util.Arrays;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.NonNull;

/** Edits the lobby's setup commands, one a line: up to ten, each at most 5000 characters. */
public class LobbyCommandsScreen extends Screen {
    static final int MAX_COMMANDS = 10;
    static final int MAX_COMMAND_LENGTH = 5000;
    private static final int BUTTON_WIDTH = 120;
    private static final int BUTTON_HEIGHT = 20;
    private static final int MARGIN = 8;

    private final LobbySettingsScreen parent;
    private MultiLineEditBox editor;
    private Component error = Component.empty();

    public LobbyCommandsScreen(LobbySettingsScreen parent) {
        super(I18N.of("screen.draftout.lobby_commands.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Only the first init loads the parent's text. Later rebuilds, such as a resize, keep what
        // is in the editor.
        String text = editor == null ? parent.commandsText() : editor.getValue();
        // The editor starts below the title and the help line.
        int top = MARGIN * 2 + font.lineHeight * 2;
        editor = MultiLineEditBox.builder().setX(MARGIN * 4).setY(top)
                .build(font, width - MARGIN * 8, height - top - BUTTON_HEIGHT - MARGIN * 3, I18N.of("screen.draftout.lobby_commands.title"));
        editor.setValue(text);
        addRenderableWidget(editor);
        setInitialFocus(editor);
        int buttonY = height - MARGIN - BUTTON_HEIGHT;
        addRenderableWidget(Button.builder(I18N.of("button.draftout.cancel"), button -> onClose())
                .bounds(width / 2 - BUTTON_WIDTH - 2, buttonY, BUTTON_WIDTH, BUTTON_HEIGHT).build());
        addRenderableWidget(Button.builder(I18N.of("button.draftout.save"), button -> save())
                .bounds(width / 2 + 2, buttonY, BUTTON_WIDTH, BUTTON_HEIGHT).build());
    }

    /** The editor's non-blank lines, or null when they break the rules. */
    static List<String> validCommands(String text) {
        // Splits on any line break (\R covers \n, \r\n and \r), trims each line and drops blank
        // ones. "a\r\n\r\n  b " gives [a, b], and empty text gives an empty list, which passes.
        List<String> lines = Arrays.stream(text.split("\\R")).map(String::trim).filter(line -> !line.isEmpty()).toList();
        // Eleven non-blank lines, or any line over 5000 characters after trimming, gives null.
        if (lines.size() > MAX_COMMANDS || lines.stream().anyMatch(line -> line.length() > MAX_COMMAND_LENGTH)) return null;
        return lines;
    }

    private void save() {
        List<String> commands = validCommands(editor.getValue());
        if (commands == null) {
            // The error stays shown until a later save succeeds.
            error = I18N.of("screen.draftout.lobby_commands.invalid").withStyle(ChatFormatting.RED);
            return;
        }
        parent.setCommands(commands);
        onClose();
    }

    @Override
    public void onClose() {
        // Cancel and a successful save both return here, so closing alone saves nothing.
        minecraft.setScreen(parent);
    }

    @Override
    public void extractBackground(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
        GuiUtils.extractBackground(graphics, width, height);
    }

    @Override
    public void extractRenderState(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
        super.extractRenderState(graphics, mouseX, mouseY, a);
        graphics.centeredText(font, title, width / 2, MARGIN, 0xFFFFFFFF);
        // The help text shows while the error is empty.
        graphics.centeredText(font, error.getString().isEmpty() ? I18N.of("screen.draftout.lobby_commands.help") : error,
                width / 2, MARGIN + font.lineHeight + 4, 0xFFAAAAAA);
    }
}
