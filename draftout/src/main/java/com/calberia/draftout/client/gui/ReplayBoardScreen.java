/*
 * A non-pausing screen that shows the replay board held by ReplayPlayback, centered horizontally
 * and placed vertically above the replay controls widget. Each render pass reads the current board
 * state and closes the screen when there is none. It then draws, in order, the controls, the
 * board, colored outlines, the added widgets, the player buttons, the timeline hover and a goal
 * tooltip. Mouse input goes first to the screen's own widgets, then to the controls widget. An
 * unhandled left click on a goal with a recorded completion seeks playback to that completion.
 * Board placement uses the same formula in rendering and in click handling, so hit tests match
 * what is drawn.
 */
package com.calberia.draftout.client.gui;

import com.calberia.draftout.I18N;
import com.calberia.draftout.Utility;
import com.calberia.draftout.client.LockoutClient;
import com.calberia.draftout.lockout.Goal;
import com.calberia.draftout.server.replay.ReplayPlayback;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

import org.jspecify.annotations.NonNull;

public final class ReplayBoardScreen extends Screen {
    /**
     * Receives this screen. Its init() runs from this screen's init(), and its playerRowTop()
     * limits how far down the board may sit.
     */
    private final ReplayControlsWidget replayControlsWidget = new ReplayControlsWidget(this);

    public ReplayBoardScreen() {
        super(I18N.of("screen.draftout.replay_board.title"));
    }

    @Override
    protected void init() {
        super.init();
        replayControlsWidget.init();
        // The leave button at the top left stops replay playback before closing, unlike the hotkey
        // path in keyPressed.
        addRenderableWidget(Button.builder(I18N.of("button.draftout.replay.leave"), button -> {
            ReplayPlayback.stopReplay();
            onClose();
        }).bounds(8, 8, 90, 20).build());
    }

    @Override
    public void extractRenderState(
        @NonNull GuiGraphicsExtractor graphics,
        int mouseX,
        int mouseY,
        float delta) {
        ReplayPlayback.ReplayBoardState state = ReplayPlayback.getReplayBoardState();
        // Without a board state there is nothing to draw, so the screen closes and the frame ends.
        if (state == null) {
            onClose();
            return;
        }

        replayControlsWidget.extract(graphics);

        // The board is square. For example, width 400 and boardWidth 100 give boardX 150, and
        // boardY is the vertical center minus half the board.
        int boardWidth = Utility.getBoardWidth(state.board().size());
        int boardCenterY = boardCenterY(boardWidth);
        int boardX = this.width / 2 - boardWidth / 2;
        int boardY = boardCenterY - boardWidth / 2;
        Utility.drawBingoBoardAt(
            graphics,
            Minecraft.getInstance().font,
            mouseX,
            mouseY,
            boardX,
            boardY,
            state.board());
        // Outlines are drawn after the board so they sit on top of the slots.
        drawFutureCompletionOutlines(graphics, state, boardX, boardY);

        // Screen draws its added widgets, such as the leave button, above the board. The player
        // buttons and timeline hover are drawn after that, so they stay on top.
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        replayControlsWidget.renderPlayerButtons(graphics, mouseX, mouseY);
        replayControlsWidget.renderTimelineHover(graphics, mouseX, mouseY);

        Goal hovered = Utility.getBoardHoveredGoal(
            graphics,
            mouseX,
            mouseY,
            state.board(),
            boardX,
            boardY);
        if (hovered != null) {
            // The slot index is computed again for the completion lookup. When no index is found,
            // -1 is passed.
            int goalIndex = Utility.getBoardHoveredIndex(
                state.board().size(),
                this.width,
                this.height,
                mouseX,
                mouseY,
                boardX,
                boardY).orElse(-1);
            Utility.drawReplayGoalInformation(
                graphics,
                Minecraft.getInstance().font,
                hovered,
                ReplayPlayback.getReplayGoalCompletion(goalIndex),
                mouseX,
                mouseY);
        }
    }

    @Override
    public boolean mouseClicked(@NonNull MouseButtonEvent event, boolean doubleClick) {
        // Priority order is the screen's own widgets, then the controls widget, then clicks on
        // board slots.
        if (super.mouseClicked(event, doubleClick))
            return true;
        if (replayControlsWidget.mouseClicked(event))
            return true;

        // Only button 0 (the primary mouse button) can seek to a goal.
        if (event.button() == 0) {
            ReplayPlayback.ReplayBoardState state = ReplayPlayback.getReplayBoardState();
            if (state != null) {
                // This must match the placement math in extractRenderState, or clicks would hit a
                // different slot from the one drawn.
                int boardWidth = Utility.getBoardWidth(state.board().size());
                int boardCenterY = boardCenterY(boardWidth);
                int boardX = this.width / 2 - boardWidth / 2;
                int boardY = boardCenterY - boardWidth / 2;
                Optional<Integer> goalIndex = Utility.getBoardHoveredIndex(
                    state.board().size(),
                    this.width,
                    this.height,
                    (int) event.x(),
                    (int) event.y(),
                    boardX,
                    boardY);
                // Only goals with a recorded completion can be seeked. Clicks on other slots fall
                // through and return false.
                if (goalIndex.isPresent()
                    && ReplayPlayback.getReplayGoalCompletion(goalIndex.get()) != null) {
                    ReplayPlayback.seekToGoalCompletion(goalIndex.get());
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean mouseDragged(@NonNull MouseButtonEvent event, double dx, double dy) {
        // The controls widget gets drags and releases before the default Screen handling.
        if (replayControlsWidget.mouseDragged(event))
            return true;
        return super.mouseDragged(event, dx, dy);
    }

    @Override
    public boolean mouseReleased(@NonNull MouseButtonEvent event) {
        if (replayControlsWidget.mouseReleased(event))
            return true;
        return super.mouseReleased(event);
    }

    @Override
    public boolean keyPressed(@NonNull KeyEvent event) {
        // The board hotkey or the inventory key closes the screen, but stopReplay is not called
        // here.
        if (LockoutClient.OPEN_BOARD_HOTKEY.matches(event)
            || Minecraft.getInstance().options.keyInventory.matches(event)) {
            onClose();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game from pausing while the screen is open.
        return false;
    }

    /**
     * Package-private accessors expose Screen's protected width and height to same-package code.
     */
    int guiWidth() {
        return width;
    }

    int guiHeight() {
        return height;
    }

    private void drawFutureCompletionOutlines(
        GuiGraphicsExtractor graphics,
        ReplayPlayback.ReplayBoardState state,
        int boardX,
        int boardY) {
        List<Goal> goals = state.board().getGoals();
        int size = state.board().size();
        // A size of zero would divide by zero in the column and row math below.
        if (size <= 0)
            return;

        for (int idx = 0; idx < goals.size(); idx++) {
            Goal goal = goals.get(idx);
            // Empty slots and completed goals are skipped. Only incomplete goals that have a
            // replay completion get an outline.
            if (goal == null || goal.isCompleted())
                continue;

            ReplayPlayback.ReplayGoalCompletion completion = ReplayPlayback.getReplayGoalCompletion(idx);
            if (completion == null)
                continue;

            // Slots are row-major after a 7+1 px offset, with an 18 px pitch. For example, size 5
            // and idx 7 give column 2, row 1, so x = boardX+44 and y = boardY+26.
            int x = boardX + 7 + 1 + (idx % size) * 18;
            int y = boardY + 7 + 1 + (idx / size) * 18;
            // The completion color keeps its low 24 bits and is forced to full alpha.
            graphics.outline(x - 1, y - 1, 18, 18, 0xFF_000000 | (completion.color() & 0xFF_FFFF));
        }
    }

    /**
     * top and bottom leave 8 px above the board and 12 px above the player row. For example,
     * playerRowTop 204 and boardWidth 100 give min 58 and max 142, and ideal 104 is returned
     * unchanged. When the board is too tall (min > max), max wins so the board keeps clear of the
     * controls, and Math.clamp is skipped because it throws when min exceeds max.
     */
    private int boardCenterY(int boardWidth) {
        int top = 8;
        int bottom = replayControlsWidget.playerRowTop() - 4;
        int min = top + boardWidth / 2;
        int max = bottom - 8 - boardWidth / 2;
        int ideal = top + (bottom - top) / 2;

        if (min > max)
            return max;
        return Math.clamp(ideal, min, max);
    }
}
