/*
 * Shows the progress of one replay download, identified by match id, over the previous screen.
 * Each tick it reads the percentage from ReplayDownloadManager and draws it as a label with a thin
 * bar beneath. When onDownloadFailed is called, the label is replaced by a red error and the
 * cancel button becomes a back button. Closing the screen by any route cancels the download for
 * this match.
 */
package com.calberia.draftout.client.gui.ranked.screen;

import com.calberia.draftout.I18N;
import com.calberia.draftout.server.replay.ReplayDownloadManager;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.ARGB;

public class ReplayDownloadScreen extends DraftoutOverlayScreen {
    private static final int BUTTON_WIDTH = 200;
    private static final int BUTTON_HEIGHT = 20;

    private final int matchId;
    /**
     * Null while the download is in progress; once set, it stops progress updates and switches
     * both the label and the button text.
     */
    private Component error;
    private int progress;
    private Button cancelButton;

    public ReplayDownloadScreen(int matchId, Screen previousScreen) {
        super(I18N.of("screen.draftout.replays.download.title"), previousScreen);
        this.matchId = matchId;
    }

    public int matchId() {
        return this.matchId;
    }

    /**
     * May be called before init has created the button; in that case init reads error and picks
     * the back label itself.
     */
    public void onDownloadFailed(String reason) {
        this.error = I18N.of("screen.draftout.replays.download_error", reason);
        if (this.cancelButton != null) {
            this.cancelButton.setMessage(I18N.of("button.draftout.back"));
        }
    }

    @Override
    protected void init() {
        super.init();
        this.cancelButton = this.addRenderableWidget(Button.builder(
                this.error == null ? I18N.of("button.draftout.cancel") : I18N.of("button.draftout.back"),
                button -> this.onClose()
        ).bounds(this.width / 2 - BUTTON_WIDTH / 2, this.height / 2 + 30, BUTTON_WIDTH, BUTTON_HEIGHT).build());
    }

    @Override
    public void tick() {
        super.tick();
        if (this.error == null) {
            // Math.max keeps the shown percentage from ever going backwards if a later reading is
            // lower.
            this.progress = Math.max(this.progress, ReplayDownloadManager.downloadProgress(this.matchId));
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int textY = this.height / 2 - 30;
        graphics.centeredText(this.font, this.title, this.width / 2, 8, -1);

        if (this.error != null) {
            graphics.centeredText(this.font, this.error, this.width / 2, textY, ARGB.color(255, ChatFormatting.RED.getColor()));
        }
        else {
            // The label box is as wide as the text plus 6 on each side, and the bar below it
            // shares the same left edge and width.
            Component downloading = I18N.of("screen.draftout.replays.download.downloading", this.progress);
            int margin = 6;
            int textWidth = this.font.width(downloading);
            int left = this.width / 2 - textWidth / 2 - margin;
            int right = this.width / 2 + textWidth / 2 + margin;
            int top = textY - this.font.lineHeight / 2 - margin;
            int bottom = textY + this.font.lineHeight / 2 + margin;
            graphics.fill(left, top, right, bottom, ARGB.color(255, ChatFormatting.DARK_GRAY.getColor()));
            graphics.outline(left, top, right - left, bottom - top, ARGB.color(255, 0xFFA0A0A0));
            graphics.centeredText(this.font, downloading, this.width / 2, textY - this.font.lineHeight / 2, -1);
            // progress is treated as a percentage, so 45 on a 100-pixel-wide box fills 45 pixels
            // of the 2-pixel-high bar green.
            drawProgressBar(graphics, left, bottom + 1, right - left, 2, this.progress / 100f);
        }

        // The parent is drawn last, so its widgets, including the cancel button, appear on top of
        // the label box.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    private static void drawProgressBar(GuiGraphicsExtractor graphics, int left, int top, int width, int height, float progress) {
        graphics.fill(left, top, left + width, top + height, 0xFF000000);
        graphics.fill(left, top, left + Math.round(progress * width), top + height, 0xFF00FF00);
    }

    @Override
    public void onClose() {
        // Cancels the download before the parent's close handling, so Cancel, Back and any other
        // close path all stop it.
        ReplayDownloadManager.cancel(this.matchId);
        super.onClose();
    }
}
