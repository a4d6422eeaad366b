/*
 * Shows a small dialog for renaming one downloaded replay: an edit box, a confirm button, a reset
 * button and a cancel button. The box opens holding a suggested name with all of its text
 * selected, and each tick the confirm button is enabled only while the trimmed text is non-empty.
 * Clicking confirm or pressing Enter passes the trimmed text to ReplayDownloadManager.rename. On
 * success the onRenamed callback runs and the previous screen is shown again. On an IOException
 * the dialog stays open and shows the exception message in red.
 */
package com.calberia.draftout.client.gui.ranked.screen;

import com.calberia.draftout.I18N;
import com.calberia.draftout.client.gui.ranked.GuiUtils;
import com.calberia.draftout.server.replay.ReplayDownloadManager;

import java.io.IOException;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.NonNull;
import org.lwjgl.glfw.GLFW;

public class RenameReplayScreen extends Screen {
    private static final int BOX_WIDTH = 180;
    private static final int BOX_HEIGHT = 20;
    private static final int GAP = 4;

    /**
     * Screen to return to after a successful rename or after Cancel.
     */
    private final Screen previous;
    private final ReplayDownloadManager.DownloadedReplay replay;
    private final Runnable onRenamed;

    private EditBox input;
    private Button confirmButton;
    /**
     * Starts empty; rendering skips the error line while its text is empty.
     */
    private Component error = Component.empty();

    public RenameReplayScreen(Screen previous, ReplayDownloadManager.DownloadedReplay replay, Runnable onRenamed) {
        super(Component.empty());
        this.previous = previous;
        this.replay = replay;
        this.onRenamed = onRenamed;
    }

    @Override
    protected void init() {
        super.init();
        int boxX = this.width / 2 - BOX_WIDTH / 2;
        // Places the box just above the vertical centre, so the button row below it sits around
        // the centre.
        int boxY = this.height / 2 - BOX_HEIGHT - 2;
        this.input = new EditBox(
                Minecraft.getInstance().font,
                boxX,
                boxY,
                BOX_WIDTH,
                BOX_HEIGHT,
                null,
                Component.empty()
        );
        this.input.setMaxLength(128);
        this.input.setValue(initialValue());
        // With the cursor at 0 and the highlight running to the end, the whole suggested name is
        // selected, so the first keystroke replaces it.
        this.input.setCursorPosition(0);
        this.input.setHighlightPos(this.input.getValue().length());
        this.input.setVisible(true);
        this.setInitialFocus(this.input);
        this.addRenderableWidget(this.input);

        int buttonsY = boxY + BOX_HEIGHT + GAP;
        // Both buttons are (180 - 4) / 2 = 88 wide; Cancel starts at boxX + 92, so the two buttons
        // and the gap between them span the box's 180 width.
        int buttonWidth = (BOX_WIDTH - GAP) / 2;
        this.confirmButton = Button.builder(I18N.of("button.draftout.replays.rename"), button -> tryRename(this.input.getValue()))
                .bounds(boxX, buttonsY, buttonWidth, BOX_HEIGHT)
                .build();
        this.addRenderableWidget(this.confirmButton);
        // Button beside the box that puts the replay's default name back into the box.
        this.addRenderableWidget(Button.builder(Component.literal("\u274C"), button -> this.input.setValue(this.replay.defaultName()))
                .bounds(this.input.getRight() + 4, boxY, 20, 20)
                .build());
        this.addRenderableWidget(Button.builder(I18N.of("button.draftout.cancel"), button -> Minecraft.getInstance().setScreen(this.previous))
                .bounds(boxX + buttonWidth + GAP, buttonsY, buttonWidth, BOX_HEIGHT)
                .build());
        // This runs after the confirm button exists, so the button starts disabled when the
        // suggested text is blank.
        this.updateConfirmState();
    }

    /**
     * Suggests the default name when the current display name is just the match id, for example a
     * display name "1234" for match 1234; any other display name is kept as it is.
     */
    private String initialValue() {
        String stem = this.replay.displayName();
        String matchId = String.valueOf(this.replay.matchId());
        return stem.equals(matchId) ? this.replay.defaultName() :stem;
    }

    @Override
    public void tick() {
        this.updateConfirmState();
    }

    private void updateConfirmState() {
        // Whitespace-only input counts as empty, which matches tryRename trimming the text before
        // it checks it.
        this.confirmButton.active = !this.input.getValue().trim().isEmpty();
    }

    @Override
    public void extractRenderState(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(
                this.font,
                I18N.of("screen.draftout.replays.rename.title"),
                this.width / 2,
                this.height / 2 - BOX_HEIGHT - GAP - this.font.lineHeight - 16,
                -1
        );
        if (!this.error.getString().isEmpty()) {
            graphics.centeredText(
                    this.font,
                    this.error,
                    this.width / 2,
                    this.height / 2 + BOX_HEIGHT + GAP + 20 + 12,
                    -1
            );
        }
    }

    @Override
    public void extractBackground(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
        GuiUtils.extractBackground(graphics, this.width, this.height);
    }

    /**
     * Escape does not dismiss the dialog; only Cancel or a successful rename leaves it.
     */
    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Enter is handled before the edit box sees it and is always consumed, even when the text
        // is blank and tryRename does nothing.
        if (event.key() == GLFW.GLFW_KEY_ENTER || event.key() == GLFW.GLFW_KEY_KP_ENTER) {
            this.tryRename(this.input.getValue());
            return true;
        }

        if (this.input.keyPressed(event)) {
            return true;
        }

        return super.keyPressed(event);
    }

    private void tryRename(String input) {
        String name = input.trim();
        if (name.isEmpty()) {
            return;
        }

        try {
            // onRenamed runs only when rename returns without throwing, and it runs before the
            // previous screen is restored.
            ReplayDownloadManager.rename(this.replay, name);
            this.onRenamed.run();
            Minecraft.getInstance().setScreen(this.previous);
        }
        catch (IOException exception) {
            this.error = Component.literal(exception.getMessage()).withStyle(ChatFormatting.RED);
        }
    }
}
