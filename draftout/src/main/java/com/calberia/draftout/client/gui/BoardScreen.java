/*
 * Shows the current match's bingo board in the middle of the screen, with match actions arranged
 * around it. init always adds a close button and a settings button. When a match is current, it
 * also places reroll and seed-change buttons above the board and draw-vote and forfeit buttons
 * below it, using inert disabled buttons where an action isn't offered. tick re-decides each tick
 * whether the reroll and seed-change buttons are visible, based on lobby state and time until
 * start. Rendering closes the screen once the lockout no longer exists.
 */
package com.calberia.draftout.client.gui;

import com.calberia.draftout.I18N;
import com.calberia.draftout.Lockout;
import com.calberia.draftout.LockoutTeam;
import com.calberia.draftout.Utility;
import com.calberia.draftout.client.LockoutBoard;
import com.calberia.draftout.client.LockoutClient;
import com.calberia.draftout.client.gui.ranked.elements.CountdownButton;
import com.calberia.draftout.client.gui.ranked.elements.SpriteButton;
import com.calberia.draftout.client.gui.ranked.screen.ConfirmForfeitScreen;
import com.calberia.draftout.client.gui.ranked.screen.DraftoutSettingsScreen;
import com.calberia.draftout.client.gui.ranked.screen.ScreenContext;
import com.calberia.draftout.lockout.Goal;
import com.calberia.draftout.match.BoardMode;
import com.calberia.draftout.match.MatchType;
import com.calberia.draftout.match.data.MatchData;
import com.calberia.draftout.match.data.SessionData;
import com.calberia.draftout.websocket.ServerConnection;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class BoardScreen extends Screen {

    public BoardScreen() {
        super(Component.empty());
    }

    /**
     * Declared as Button because each holds either a CountdownButton or an inactive no-op Button,
     * depending on match state when init ran.
     */
    private Button drawButton;
    private Button forfeitButton;
    /**
     * Assigned only when init gets past the no-match early return, which is why tick checks these
     * two for null.
     */
    private CountdownButton rerollButton;
    private CountdownButton seedChangeButton;

    @Override
    protected void init() {
        super.init();

        // Every position below keeps an 8-pixel margin from the screen edges or a 4-pixel gap
        // between rows.
        int actionButtonWidth = 100;
        int buttonHeight = 20;

        // Bottom-left corner: with a screen height of 240 the button's top sits at 240 - 8 - 20 =
        // 212.
        this.addRenderableWidget(Button.builder(I18N.of("button.draftout.board.close"), bb -> Minecraft.getInstance().setScreen(null))
            .width(actionButtonWidth)
            .pos(8, this.height - 8 - buttonHeight)
            .build());

        // A square 20x20 button in the bottom-right corner; it opens the settings screen with this
        // screen as its parent.
        SpriteButton settingsButton = new SpriteButton(buttonHeight, buttonHeight, I18N.of("button.draftout.settings"), button -> Minecraft.getInstance().setScreen(new DraftoutSettingsScreen(ScreenContext.IN_GAME_OVERLAY, this, false)), Identifier.withDefaultNamespace("textures/item/iron_nautilus_armor.png"));
        settingsButton.setPosition(this.width - 8 - buttonHeight, this.height - 8 - buttonHeight);
        settingsButton.setOffset(2);
        this.addRenderableWidget(settingsButton);

        MatchData matchData = MatchData.CURRENT_MATCH;
        // Without a current match, only the close and settings buttons exist and the rest of the
        // layout is skipped.
        if (matchData == null) return;
        Lockout lockout = MatchData.getLockout();

        // The board's pixel width comes from its goal count and sets how far above and below
        // centre the action buttons sit.
        int boardWidth = Utility.getBoardWidth(lockout.getBoard().size());
        LockoutTeam playerTeam = lockout.getPlayerTeam(Minecraft.getInstance().getUser().getProfileId());
        boolean gameStarted = MatchData.getLockout().hasStarted();
        // Forfeit and draw are offered only after the start and while the team hasn't forfeited;
        // draw is also offered just once, guarded by the requestedDrawVote flag.
        boolean showForfeitButton = !playerTeam.isForfeited() && gameStarted;
        boolean showDrawVoteButton = !playerTeam.isForfeited() && !matchData.requestedDrawVote() && gameStarted;

        // With height 240 and board width 100, the reroll row starts at y = 120 - 50 - 40 - 8 = 22
        // and the seed-change row at 120 - 50 - 20 - 4 = 46. Each leaves a 4-pixel gap to the next
        // row, down to the board's top at 70.
        rerollButton = CountdownButton.fromPlain(
                (Button.Plain) Button.builder(I18N.of("button.draftout.board.reroll"), bb -> {
                            // Deactivating on press stops repeat clicks from sending more
                            // requests; the request is sent only if the player is still in a
                            // match.
                            bb.active = false;
                            if (MatchData.isInMatch())
                                ServerConnection.getInstance().sendBoardReroll();
                        })
                        .bounds(this.width / 2 - actionButtonWidth / 2, this.height / 2 - boardWidth / 2 - buttonHeight * 2 - 8, actionButtonWidth, buttonHeight)
                        .build(),
                1000
        );

        seedChangeButton = CountdownButton.fromPlain(
                (Button.Plain) Button.builder(I18N.of("button.draftout.board.seed_change"), bb -> {
                            bb.active = false;
                            if (MatchData.isInMatch())
                                ServerConnection.getInstance().sendSeedChangeRequest();
                        })
                        .bounds(this.width / 2 - actionButtonWidth / 2, this.height / 2 - boardWidth / 2 - buttonHeight - 4, actionButtonWidth, buttonHeight)
                        .build(),
                3000
        );

        if (showDrawVoteButton) {
            drawButton = CountdownButton.fromPlain(
                    (Button.Plain) Button.builder(I18N.of("button.draftout.draw_vote"), bb -> {
                                // Closing first and marking the vote locally means reopening the
                                // board builds only a disabled draw button.
                                Minecraft.getInstance().setScreen(null);
                                matchData.requestedDrawVote(true);
                                ServerConnection.getInstance().sendDrawVoteRequest();
                            })
                            .width(actionButtonWidth)
                            .pos(this.width / 2 - actionButtonWidth / 2, this.height / 2 + boardWidth / 2 + 4)
                            .build(),
                    1000);
        } else {
            // The inactive no-op button keeps the same slot, so the forfeit row below stays in
            // place.
            this.drawButton = Button.builder(I18N.of("button.draftout.draw_vote"), b -> {
                    })
                    .width(actionButtonWidth)
                    .pos(this.width / 2 - actionButtonWidth / 2, this.height / 2 + boardWidth / 2 + 4)
                    .build();
            this.drawButton.active = false;
        }

        if (showForfeitButton) {
            // Eligibility is checked again at press time because it can change after init; when
            // forfeiting isn't allowed or the match has ended, the press just closes the screen.
            Button.OnPress handleButtonPress = b -> {
                if (!MatchData.isInMatch() || !ConfirmForfeitScreen.canForfeit.apply(lockout)) {
                    Minecraft.getInstance().setScreen(null);
                } else {
                    Minecraft.getInstance().setScreen(new ConfirmForfeitScreen());
                }

            };

            if (ConfirmForfeitScreen.canForfeit.apply(lockout)) {
                forfeitButton = CountdownButton.fromPlain(
                        (Button.Plain) Button.builder(I18N.of("button.draftout.forfeit"), handleButtonPress)
                                .width(actionButtonWidth)
                                .pos(this.width / 2 - actionButtonWidth / 2, this.height / 2 + boardWidth / 2 + buttonHeight + 8)
                                .build(),
                        1000);
            } else {
                // Milliseconds until start + FORFEIT_AFTER_MS is reached; if that lies 4000 ms
                // ahead, 4000 is passed, and anything below 1000, including negative values,
                // becomes 1000.
                long canFfIn = lockout.getStartTimeMillis() + ConfirmForfeitScreen.FORFEIT_AFTER_MS - System.currentTimeMillis();
                forfeitButton = CountdownButton.fromPlain(
                        (Button.Plain) Button.builder(I18N.of("button.draftout.forfeit"), handleButtonPress)
                                .width(actionButtonWidth)
                                .pos(this.width / 2 - actionButtonWidth / 2, this.height / 2 + boardWidth / 2 + buttonHeight + 8)
                                .build(),
                        Math.max(1000L, canFfIn));
            }
        } else {
            this.forfeitButton = Button.builder(I18N.of("button.draftout.forfeit"), b -> {
                    })
                    .width(actionButtonWidth)
                    .pos(this.width / 2 - actionButtonWidth / 2, this.height / 2 + boardWidth / 2 + buttonHeight + 8)
                    .build();
            this.forfeitButton.active = false;
        }

        // All four fields are assigned on every path that reaches this point, so each add receives
        // a widget.
        this.addRenderableWidget(this.drawButton);
        this.addRenderableWidget(this.forfeitButton);
        this.addRenderableWidget(this.rerollButton);
        this.addRenderableWidget(this.seedChangeButton);

        // Applying tick's visibility rules right away keeps the reroll and seed-change buttons
        // from showing before the first tick runs.
        this.tick();
    }

    @Override
    public void tick() {
        super.tick();

        MatchData matchData = MatchData.CURRENT_MATCH;
        Lockout lockout = MatchData.getLockout();
        SessionData.Lobby lobby = SessionData.lobby();

        if (rerollButton != null) {
            // These two actions exist only in lobby matches; any missing match, lockout or lobby
            // state hides them.
            if (matchData == null ||
                    lockout == null ||
                    lobby == null ||
                    matchData.matchType() != MatchType.LOBBY) {
                rerollButton.visible = false;
            } else {
                // Reroll is shown to the lobby owner in blackout with a non-custom board, only
                // while more than 5000 ms remain before start: a start 6000 ms away shows it, one
                // 5000 ms away hides it.
                rerollButton.visible = matchData.gameMode() == MatchType.GameMode.BLACKOUT &&
                        lobby.boardMode() != BoardMode.CUSTOM &&
                        lobby.isOwner() &&
                        lockout.getStartTimeMillis() - System.currentTimeMillis() > 5000;
            }
        }

        if (seedChangeButton != null) {
            if (matchData == null ||
                    lockout == null ||
                    lobby == null ||
                    matchData.matchType() != MatchType.LOBBY) {
                seedChangeButton.visible = false;
            } else {
                // Seed change is also limited to the owner and the pre-start window, and only
                // while the lobby has no world seed set.
                seedChangeButton.visible = lobby.isOwner() &&
                        lobby.worldSeed().isBlank() &&
                        lockout.getStartTimeMillis() - System.currentTimeMillis() > 5000;
            }
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        Lockout lockout = MatchData.getLockout();
        // Closing here, before any drawing, keeps the board code from running on a lockout that no
        // longer exists.
        if (!Lockout.exists(lockout)) {
            this.onClose();
            return;
        }

        // The board is drawn after the widgets and the goal tooltip last, so the tooltip lies on
        // top of both.
        super.extractRenderState(context, mouseX, mouseY, delta);

        Font textRenderer = Minecraft.getInstance().font;
        LockoutBoard board = MatchData.getLockout().getBoard();

        Utility.drawCenterBingoBoard(context, textRenderer, mouseX, mouseY, board);

        Goal hoveredGoal = Utility.getBoardHoveredGoal(context, mouseX, mouseY, board);
        if (hoveredGoal != null)
            Utility.drawGoalInformation(context, textRenderer, hoveredGoal, mouseX, mouseY);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public boolean keyPressed(KeyEvent keyInput) {
        // pressing the board hotkey or the inventory key closes this screen
        if (LockoutClient.OPEN_BOARD_HOTKEY.matches(keyInput) || Minecraft.getInstance().options.keyInventory.matches(keyInput)) {
            // Consuming the key stops the inventory key from also opening the inventory.
            onClose();
            return true;
        }

        return super.keyPressed(keyInput);
    }
}
