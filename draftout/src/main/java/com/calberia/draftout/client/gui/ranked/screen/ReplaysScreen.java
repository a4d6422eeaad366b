/*
 * Lists the replays found by ReplayDownloadManager.listDownloaded and lets the user view, rename
 * or delete the selected one, or open the replay folder. Selecting an entry sets the selected
 * field, clears the status line and enables the three action buttons. reload empties the selection
 * and rebuilds the list from disk. Delete goes through a confirm dialog and rename through
 * RenameReplayScreen; both report back through the status line drawn above the button row.
 */
package com.calberia.draftout.client.gui.ranked.screen;

import com.calberia.draftout.I18N;
import com.calberia.draftout.Lockout;
import com.calberia.draftout.client.gui.ranked.elements.ReplayList;
import com.calberia.draftout.client.gui.ranked.elements.ReplayListEntry;
import com.calberia.draftout.match.data.MatchData;
import com.calberia.draftout.server.replay.ReplayDownloadManager;

import java.io.IOException;
import java.nio.file.Files;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

import org.jspecify.annotations.NonNull;

public class ReplaysScreen extends DraftoutOverlayScreen {
    private static final int BUTTON_HEIGHT = 20;
    private static final int ENTRY_HEIGHT = 30;
    private static final int MARGIN = 8;

    /**
     * The list, action buttons and selection are rebuilt by init, while status is not reset there,
     * so a message set just before this screen is shown again survives.
     */
    private ReplayList replayList;
    private ReplayDownloadManager.DownloadedReplay selected;
    private Button viewButton;
    private Button deleteButton;
    private Button renameButton;
    private Component status = Component.empty();

    public ReplaysScreen(Screen previousScreen) {
        super(Component.empty(), previousScreen);
    }

    @Override
    protected void init() {
        // The list is centred and at most 500 wide, and it is never shorter than 60 even on a very
        // small window.
        int listWidth = Math.min(500, this.width - MARGIN * 2);
        int buttonsY = this.height - BUTTON_HEIGHT - MARGIN;
        int listY = 32;
        int listHeight = Math.max(60, buttonsY - listY - 4);
        this.replayList = new ReplayList(this.minecraft, listWidth, listHeight, listY, ENTRY_HEIGHT);
        this.replayList.setX((this.width - listWidth) / 2);
        this.addRenderableWidget(this.replayList);

        this.addRenderableWidget(Button.builder(Component.literal("\uD83D\uDCC2"),button -> this.openReplayFolder()).tooltip(Tooltip.create(I18N.of("tooltip.draftout.replays.open_folder"))).bounds(this.width - 20 - MARGIN, MARGIN, 20, BUTTON_HEIGHT).build());
        // The action buttons are right-aligned and 80 wide: View starts at width - 88, Delete at
        // width - 172 and Rename at width - 256, with 4 pixels between neighbours.
        this.viewButton = this.addRenderableWidget(Button.builder(Component.literal("\uD83D\uDC41 ").append(I18N.of("button.draftout.replays.view")), button -> this.viewSelected())
                .bounds(this.width - 80 - MARGIN, buttonsY, 80, BUTTON_HEIGHT)
                .build());
        this.deleteButton = this.addRenderableWidget(Button.builder(Component.literal("\uD83D\uDDD1 ").append(I18N.of("button.draftout.replays.delete")), button -> this.confirmDelete())
                .bounds(this.width - 80 - MARGIN - 80 - 4, buttonsY, 80, BUTTON_HEIGHT)
                .build());
        this.renameButton = this.addRenderableWidget(Button.builder(Component.literal("\u270E ").append(I18N.of("button.draftout.replays.rename")), button -> this.rename())
                .bounds(this.width - 80 - 80 - 80 - MARGIN - MARGIN, buttonsY, 80, BUTTON_HEIGHT)
                .build());
        this.addRenderableWidget(Button.builder(I18N.of("button.draftout.back"), button -> this.onClose())
                .bounds(MARGIN, buttonsY, 80, BUTTON_HEIGHT)
                .build());
        // Must come after the buttons are created, because updateActions sets their active flags.
        this.reload();
    }

    private void openReplayFolder() {
        try {
            // Creates the folder first so that the platform opener is always given a path that
            // exists.
            Files.createDirectories(ReplayDownloadManager.replayDirectory());
            Util.getPlatform().openUri(ReplayDownloadManager.replayDirectory().toUri().toString());
        }
        catch (IOException exception) {
            Lockout.error("Could not open replays folder", exception);
        }
    }

    private void reload() {
        this.selected = null;
        this.replayList.clearReplays();
        for (ReplayDownloadManager.DownloadedReplay replay : ReplayDownloadManager.listDownloaded()) {
            // The entry's second callback opens the currently selected replay.
            this.replayList.addReplay(new ReplayListEntry(replay, this::select, ignored -> this.viewSelected()));
        }
        this.replayList.setScrollAmount(0);
        this.updateActions();
    }

    private void select(ReplayListEntry entry) {
        this.replayList.setSelected(entry);
        this.selected = entry.getReplay();
        this.status = Component.empty();
        this.updateActions();
    }

    private void updateActions() {
        // All three actions need a selection; after each reload they start disabled until an entry
        // is picked.
        this.viewButton.active = this.selected != null;
        this.deleteButton.active = this.selected != null;
        this.renameButton.active = this.selected != null;
    }

    private void viewSelected() {
        // Viewing is refused while the player is in a match world.
        if (this.selected == null || MatchData.isInMatchWorld()) {
            return;
        }
        try {
            this.selected.play();
        }
        catch (IOException exception) {
            Lockout.error("Could not open downloaded replay", exception);
            this.status = I18N.of("screen.draftout.replays.open_failed").withStyle(ChatFormatting.RED);
        }
    }

    private void confirmDelete() {
        if (this.selected == null) {
            return;
        }

        // The replay is copied into a local because reload clears selected, and the dialog must
        // still delete the replay chosen at click time.
        ReplayDownloadManager.DownloadedReplay replay = this.selected;
        Minecraft.getInstance().setScreen(new ConfirmScreen(
                confirmed -> {
                    // This screen is restored before the result is checked, so Cancel also returns
                    // here.
                    Minecraft.getInstance().setScreen(this);
                    if (!confirmed) {
                        return;
                    }
                    try {
                        ReplayDownloadManager.delete(replay);
                        this.status = I18N.of("screen.draftout.replays.deleted");
                        // The list is rebuilt so the deleted replay disappears, and the selection
                        // and action buttons are cleared.
                        this.reload();
                    }
                    catch (IOException exception) {
                        Lockout.error("Could not delete downloaded replay", exception);
                        this.status = I18N.of("screen.draftout.replays.delete_failed").withStyle(ChatFormatting.RED);
                    }
                },
                I18N.of("screen.draftout.replays.delete_confirm.title"),
                I18N.of("screen.draftout.replays.delete_confirm.message", replay.matchId()),
                I18N.of("button.draftout.replays.delete"),
                I18N.of("button.draftout.cancel")
        ));
    }

    private void rename() {
        if (this.selected == null) {
            return;
        }
        // This screen is the one returned to, and the callback only sets the status message that
        // is shown when it comes back.
        Minecraft.getInstance().setScreen(new RenameReplayScreen(this, this.selected, () -> this.status = I18N.of("screen.draftout.replays.renamed")));
    }

    @Override
    public void extractRenderState(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(this.font, I18N.of("screen.draftout.replays.title"), this.width / 2, 12,-1);
        // Draws the status message just above the bottom button row.
        graphics.centeredText(this.font, this.status, this.width / 2, this.height - BUTTON_HEIGHT - this.font.lineHeight - 14,-1);
    }
}
