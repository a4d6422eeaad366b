/*
 * Draws the replay control panel and handles its input, reading all replay state through static
 * ReplayPlayback calls and turning mouse input into seek, playback and player-switch requests.
 * init must run first: it adds the vanilla buttons to the owning screen and takes a snapshot of
 * the player list, which later layout, drawing and hit testing index by position. Each frame,
 * extract recomputes every position from the current gui size, refreshes button labels and
 * tooltips, and paints the panel, timeline, markers, dimension strip and time labels.
 * renderTimelineHover adds hover highlights and tooltips, and renderPlayerButtons paints the
 * player row. The mouse handlers share the drag flag and dragged time, so a drag only previews its
 * time until release performs the seek.
 */
package com.calberia.draftout.client.gui;

import com.calberia.draftout.I18N;
import com.calberia.draftout.Utility;
import com.calberia.draftout.client.LockoutClient;
import com.calberia.draftout.client.gui.ranked.GuiUtils;
import com.calberia.draftout.lockout.Goal;
import com.calberia.draftout.server.replay.ReplayPlayback;
import com.mojang.blaze3d.platform.cursor.CursorTypes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.gui.screens.inventory.tooltip.DefaultTooltipPositioner;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Replay playback controls drawn at the bottom of {@link ReplayBoardScreen}: a follow-camera
 * toggle, seek and play/pause buttons, a timeline with goal, death and dimension markers, and a
 * row of buttons for switching the viewed player.
 *
 * The timeline is drawn by hand; mouse events are forwarded from the screen so it can be
 * clicked and dragged to seek.
 */
public final class ReplayControlsWidget {
    /**
     * Upper bound for the panel width; panelWidth also keeps it at least 260 and otherwise leaves
     * a 12-pixel margin on each side of the screen.
     */
    private static final int PANEL_WIDTH = 760;
    private static final int PANEL_HEIGHT = 70;
    private static final int PLAYER_ROW_HEIGHT = 20;
    private static final int PLAYER_ROW_GAP = 4;
    private static final int TIMELINE_HEIGHT = 8;
    private static final int CONTROL_WIDTH = 24;
    private static final int CONTROL_GAP = 2;
    /**
     * Counts only the seek-back, play/pause and seek-forward buttons; the follow button's width is
     * added separately in controlGroupFullWidth.
     */
    private static final int CONTROL_COUNT = 3;
    private static final int FOLLOW_BUTTON_WIDTH = 20;
    private static final Component DEATH_ICON = Component.literal("☠");
    private static final int DIMENSION_STRIP_HEIGHT = 3;
    /**
     * Both offsets are measured from the timeline's top edge. The strip spans 10 to 13 pixels
     * below it, just under the 8-pixel bar, and the time labels start at 16.
     */
    private static final int DIMENSION_STRIP_TOP_OFFSET = TIMELINE_HEIGHT + 2;
    private static final int TIMELINE_LABEL_TOP_OFFSET = TIMELINE_HEIGHT + 8;
    private static final int GOAL_MARKER_HEIGHT = 4;
    /**
     * Extra pixels around a marker's visible area that still count as a hit, so thin markers are
     * easier to hover and click.
     */
    private static final int GOAL_MARKER_HIT_X = 5;
    private static final int GOAL_MARKER_HIT_Y = 3;
    private static final int DEATH_HIT_X = 2;
    private static final int DEATH_HIT_Y = 2;
    private static final int DEATH_ICON_LIFT = 4;
    private static final int DIMENSION_OVERWORLD_COLOR = 0xFF4ADE80;
    private static final int DIMENSION_NETHER_COLOR = 0xFFF87171;
    private static final int DIMENSION_END_COLOR = 0xFFFDE047;
    private static final int DIMENSION_UNKNOWN_COLOR = 0xFF888888;
    /**
     * Plain RGB with no alpha; renderPlayerButtons ORs in a full alpha byte before filling.
     */
    private static final int UNSELECTED_PLAYER_COLOR = 0x555555;

    private final ReplayBoardScreen screen;

    /**
     * Set while a left-button drag that began on the timeline is in progress. Meanwhile
     * draggedTimeMs replaces the live replay time in extract, and the seek is only sent on
     * release.
     */
    private boolean draggingTimeline;
    private long draggedTimeMs;
    private Button playbackButton;
    private Button seekBackwardButton;
    private Button seekForwardButton;
    private Button followButton;
    private final List<Button> playerButtons = new ArrayList<>();
    /**
     * Starts empty, so drawing or laying out before init shows no player buttons. init replaces it
     * with the list that button indices refer to.
     */
    private List<ReplayPlayback.ReplayPlaybackInfo> replayPlayers = List.of();

    public ReplayControlsWidget(ReplayBoardScreen screen) {
        this.screen = screen;
    }

    /**
     * Creates the follow toggle, the three transport buttons and one button per replay player, and
     * registers them on the screen. Positions are computed from the gui size at this moment;
     * extract moves them again every frame.
     */
    public void init() {
        int groupLeft = controlGroupLeft(screenWidth());
        int controlTop = controlTop(screenHeight());
        int controlStep = CONTROL_WIDTH + CONTROL_GAP;
        followButton = screen.addRenderableWidget(Button.builder(
                        followLabel(),
                        ignored -> ReplayPlayback.toggleFollowCamera()
                ).tooltip(followTooltip())
                .bounds(groupLeft, controlTop, FOLLOW_BUTTON_WIDTH, 20)
                .build());
        // The transport buttons sit after the 20-pixel follow button and a 2-pixel gap, then step
        // 26 pixels (24 wide plus a 2-pixel gap) from one button to the next.
        int transportLeft = groupLeft + FOLLOW_BUTTON_WIDTH + CONTROL_GAP;
        seekBackwardButton = Button.builder(
                        Component.literal("<"),
                        ignored -> ReplayPlayback.seekBy(-5_000L)
                )
                .tooltip(Tooltip.create(I18N.of("tooltip.draftout.replay_controls.seek_backward", LockoutClient.REPLAY_BACK_HOTKEY.getTranslatedKeyMessage())))
                .bounds(transportLeft, controlTop, CONTROL_WIDTH, 20)
                .build();
        screen.addRenderableWidget(seekBackwardButton);
        playbackButton = screen.addRenderableWidget(Button.builder(
                        Component.literal("⏸"),
                        ignored -> ReplayPlayback.togglePlayback()
                )
                .tooltip(Tooltip.create(I18N.of("tooltip.draftout.replay_controls.playback", LockoutClient.REPLAY_TOGGLE_PLAYBACK_HOTKEY.getTranslatedKeyMessage())))
                .bounds(transportLeft + controlStep, controlTop, CONTROL_WIDTH, 20)
                .build());
        seekForwardButton = Button.builder(
                        Component.literal(">"),
                        ignored -> ReplayPlayback.seekBy(5_000L)
                )
                .tooltip(Tooltip.create(I18N.of("tooltip.draftout.replay_controls.seek_forward", LockoutClient.REPLAY_FORWARD_HOTKEY.getTranslatedKeyMessage())))
                .bounds(transportLeft + controlStep * 2, controlTop, CONTROL_WIDTH, 20)
                .build();
        screen.addRenderableWidget(seekForwardButton);

        // The index of each player in this snapshot is the index used by playerButtonLeft,
        // layoutPlayerButtons and renderPlayerButtons, so they must all read the same list.
        replayPlayers = ReplayPlayback.getReplayPlaybacks();
        for (int i = 0; i < replayPlayers.size(); i++) {
            ReplayPlayback.ReplayPlaybackInfo player = replayPlayers.get(i);
            // The message is empty because renderPlayerButtons paints the face, head and name
            // itself; the vanilla Button only supplies click handling and the tooltip. The lambda
            // captures this iteration's player, so each button views its own uuid.
            Button playerButton = screen.addRenderableWidget(Button.builder(
                            Component.empty(),
                            ignored -> ReplayPlayback.viewPlayer(player.uuid())
                    )
                    .tooltip(Tooltip.create(I18N.of("tooltip.draftout.replay_controls.view_player")))
                    .bounds(playerButtonLeft(screenWidth(), i), playerButtonTop(screenHeight()), playerButtonWidth(player), PLAYER_ROW_HEIGHT)
                    .build());
            this.playerButtons.add(playerButton);
        }
    }

    /**
     * Called once per frame. It first re-syncs button labels, positions and tooltips with the
     * playback state and gui size, then paints back to front: panel, bar, goal ticks, death icons,
     * dimension strip, playhead and time labels.
     */
    public void extract(GuiGraphicsExtractor graphics) {
        int width = screenWidth();
        int height = screenHeight();
        int left = panelLeft(width);
        int top = panelTop(height);
        int panelWidth = panelWidth(width);
        int timelineLeft = timelineLeft(width);
        int timelineRight = timelineRight(width);
        int timelineTop = timelineTop(height);
        // The button fields stay null until init has run, so these guards let extract be called
        // before it.
        if (playbackButton != null) {
            playbackButton.setMessage(Component.literal(ReplayPlayback.isPlaybackPaused() ? "▶" : "⏸"));
        }
        if (followButton != null) {
            followButton.setMessage(followLabel());
            followButton.setX(controlGroupLeft(width));
            followButton.setY(controlTop(height));
            followButton.setTooltip(followTooltip());
        }
        updateHotkeyTooltips();
        layoutPlayerButtons(width, height);
        long durationMs = ReplayPlayback.getReplayDurationMs();
        // During a drag the bar and the current-time label show the dragged position rather than
        // the live replay time.
        long currentMs = draggingTimeline ? draggedTimeMs : ReplayPlayback.getReplayTimeMs();
        // A zero or negative duration gives progress 0, which avoids dividing by zero. Example:
        // 15,000 of 60,000 ms gives 0.25, and with a 371-pixel bar the fill reaches timelineLeft
        // plus 93 (92.75 rounded).
        float progress = durationMs <= 0L ? 0.0F : Math.clamp((float) currentMs / durationMs, 0.0F, 1.0F);

        int timelineWidth = timelineRight - timelineLeft;

        // Semi-transparent dark backdrop (alpha D0) drawn under everything else in the panel.
        graphics.fill(left, top, left + panelWidth, top + PANEL_HEIGHT, 0xD0101010);
        graphics.outline(left, top, panelWidth, PANEL_HEIGHT, 0xFF707070);

        graphics.fill(timelineLeft, timelineTop, timelineRight, timelineTop + TIMELINE_HEIGHT, 0xFF555555);
        int timelineProgressX = timelineLeft + Math.round(progress * timelineWidth);
        graphics.fill(timelineLeft, timelineTop, timelineProgressX, timelineTop + TIMELINE_HEIGHT, 0xFF55FFFF);
        graphics.outline(timelineLeft - 1, timelineTop - 1, timelineWidth + 2, TIMELINE_HEIGHT + 2, 0xFF252525);

        // Goal markers are placed as a fraction of the duration, so none are drawn when the
        // duration is not positive.
        for (ReplayPlayback.ReplayGoalMarker goalMarker : ReplayPlayback.getReplayGoalCompletionMarkers()) {
            if (durationMs <= 0L) {
                continue;
            }
            int markerX = goalMarkerX(goalMarker, timelineLeft, timelineRight, timelineWidth, durationMs);
            int markerTop = goalMarkerTop(goalMarker, timelineTop);
            // Masking to RGB and ORing in 0xFF000000 makes the tick fully opaque whatever alpha
            // the marker color carries.
            graphics.fill(markerX, markerTop, markerX + 1, markerTop + GOAL_MARKER_HEIGHT, 0xFF000000 | (goalMarker.color() & 0x00FFFFFF));
        }

        int selectedIndex = ReplayPlayback.getSelectedPlayerIndex();
        for (ReplayPlayback.ReplayDeathMarker deathMarker : ReplayPlayback.getReplayDeathMarkers()) {
            // Only the deaths of the player currently selected for viewing appear, matched by
            // index against getSelectedPlayerIndex.
            if (durationMs <= 0L || deathMarker.playerIndex() != selectedIndex) {
                continue;
            }
            int iconLeft = deathIconLeft(deathMarker, timelineLeft, timelineRight, timelineWidth, durationMs);
            // The icon sits above the bar: one font line high, ending 4 pixels above the timeline
            // top. deathMarkerAt uses the same formula for its hit box.
            int iconTop = timelineTop - Minecraft.getInstance().font.lineHeight - DEATH_ICON_LIFT;
            graphics.text(
                    Minecraft.getInstance().font,
                    DEATH_ICON,
                    iconLeft,
                    iconTop,
                    0xFF000000 | (deathMarker.color() & 0x00FFFFFF)
            );
        }

        if (durationMs > 0L) {
            int stripTop = timelineTop + DIMENSION_STRIP_TOP_OFFSET;
            for (ReplayPlayback.ReplayDimensionSegment segment : ReplayPlayback.getReplayDimensionSegments()) {
                // Segments that end at or before 0, or start at or after the duration, lie
                // entirely outside the bar and are dropped before clamping.
                if (segment.endMs() <= 0L || segment.startMs() >= durationMs) {
                    continue;
                }
                long start = Math.clamp(segment.startMs(), 0L, durationMs);
                long end = Math.clamp(segment.endMs(), 0L, durationMs);
                if (end <= start) {
                    continue;
                }
                int x0 = timelineLeft + Math.round((float) start / durationMs * timelineWidth);
                int x1 = timelineLeft + Math.round((float) end / durationMs * timelineWidth);
                x0 = Math.clamp(x0, timelineLeft, timelineRight);
                x1 = Math.clamp(x1, timelineLeft, timelineRight);
                // If rounding collapses a short segment to zero width, it still gets a 1-pixel
                // sliver, unless that would pass timelineRight.
                if (x1 <= x0) {
                    x1 = Math.min(timelineRight, x0 + 1);
                }
                graphics.fill(x0, stripTop, x1, stripTop + DIMENSION_STRIP_HEIGHT, dimensionColor(segment.dimension()));
            }
        }

        // The playhead is a 7-pixel-wide white handle centred on the progress x, from x-3 to x+4.
        // It reaches 4 pixels above and below the bar and is drawn after the markers, so it covers
        // them.
        graphics.fill(timelineProgressX - 3, timelineTop - 4, timelineProgressX + 4, timelineTop + TIMELINE_HEIGHT + 4, 0xFFFFFFFF);
        graphics.outline(timelineProgressX - 3, timelineTop - 4, 7, TIMELINE_HEIGHT + 8, 0xFF252525);

        Component currentLabel = Component.literal(Utility.msToTimer(currentMs, 0));
        Component durationLabel = Component.literal(Utility.msToTimer(durationMs, 0));
        graphics.text(
                Minecraft.getInstance().font,
                currentLabel,
                timelineLeft,
                timelineTop + TIMELINE_LABEL_TOP_OFFSET,
                0xFFDDDDDD
        );
        // Subtracting the label's text width right-aligns the total duration to the bar's right
        // end, while the current time is left-aligned at the bar's start.
        graphics.text(
                Minecraft.getInstance().font,
                durationLabel,
                timelineRight - Minecraft.getInstance().font.width(durationLabel),
                timelineTop + TIMELINE_LABEL_TOP_OFFSET,
                0xFFAAAAAA
        );
    }

    /**
     * Shows at most one hover effect, checked in priority order: goal markers, then death icons,
     * then dimension segments. This matches the order mouseClicked tests goals and deaths, so the
     * highlighted item is the one a click would act on.
     */
    public void renderTimelineHover(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        ReplayPlayback.ReplayGoalMarker hoveredGoal = goalMarkerAt(mouseX, mouseY);
        if (hoveredGoal != null) {
            graphics.requestCursor(CursorTypes.POINTING_HAND);
            int width = screenWidth();
            int height = screenHeight();
            int timelineLeft = timelineLeft(width);
            int timelineRight = timelineRight(width);
            int timelineTop = timelineTop(height);
            long durationMs = ReplayPlayback.getReplayDurationMs();
            int timelineWidth = timelineRight - timelineLeft;
            int markerX = goalMarkerX(hoveredGoal, timelineLeft, timelineRight, timelineWidth, durationMs);
            int markerTop = goalMarkerTop(hoveredGoal, timelineTop);
            // A 3-pixel-wide white box one pixel larger than the tick, with the tick redrawn on
            // top, highlights the hovered marker.
            graphics.fill(markerX - 1, markerTop - 1, markerX + 2, markerTop + GOAL_MARKER_HEIGHT + 1, 0xFFFFFFFF);
            graphics.fill(markerX, markerTop, markerX + 1, markerTop + GOAL_MARKER_HEIGHT, 0xFF000000 | (hoveredGoal.color() & 0x00FFFFFF));
            ReplayPlayback.ReplayBoardState state = ReplayPlayback.getReplayBoardState();
            // The marker's goal index is bounds-checked against the replay board's goal list
            // before lookup. When there is no board state or the index is out of range, only the
            // highlight and cursor change.
            if (state != null && hoveredGoal.goalIndex() >= 0 && hoveredGoal.goalIndex() < state.board().getGoals().size()) {
                Goal goal = state.board().getGoals().get(hoveredGoal.goalIndex());
                if (goal != null) {
                    Utility.drawReplayGoalInformation(graphics, Minecraft.getInstance().font, goal,
                            ReplayPlayback.getReplayGoalCompletion(hoveredGoal.goalIndex()),
                            mouseX, mouseY);
                }
            }
            return;
        }
        ReplayPlayback.ReplayDeathMarker hoveredDeath = deathMarkerAt(mouseX, mouseY);
        if (hoveredDeath != null) {
            graphics.requestCursor(CursorTypes.POINTING_HAND);
            drawDeathTooltip(graphics, hoveredDeath, mouseX, mouseY);
            return;
        }
        ReplayPlayback.ReplayDimensionSegment hoveredDimension = dimensionSegmentAt(mouseX, mouseY);
        if (hoveredDimension != null) {
            drawDimensionTooltip(graphics, hoveredDimension, mouseX, mouseY);
        }
    }

    private static void drawDimensionTooltip(GuiGraphicsExtractor graphics, ReplayPlayback.ReplayDimensionSegment segment, int mouseX, int mouseY) {
        List<ClientTooltipComponent> components = new ArrayList<>();
        components.add(ClientTooltipComponent.create(
                dimensionDisplayName(segment.dimension()).copy().withStyle(ChatFormatting.WHITE).getVisualOrderText()
        ));
        // Moves to a new stratum before the tooltip so it is layered above the timeline drawn
        // earlier this frame.
        graphics.nextStratum();
        graphics.tooltip(
                Minecraft.getInstance().font,
                components,
                mouseX,
                mouseY,
                DefaultTooltipPositioner.INSTANCE,
                null
        );
    }

    /**
     * Returns the first segment, in list order, whose pixel span contains the mouse x, or null
     * outside the strip's band or when the duration is not positive. Span bounds are inclusive, so
     * at a pixel shared by adjacent segments the earlier one wins.
     */
    private ReplayPlayback.ReplayDimensionSegment dimensionSegmentAt(double mouseX, double mouseY) {
        long durationMs = ReplayPlayback.getReplayDurationMs();
        if (durationMs <= 0L) {
            return null;
        }
        int width = screenWidth();
        int height = screenHeight();
        int timelineLeft = timelineLeft(width);
        int timelineRight = timelineRight(width);
        int timelineTop = timelineTop(height);
        int timelineWidth = timelineRight - timelineLeft;
        int stripTop = timelineTop + DIMENSION_STRIP_TOP_OFFSET;
        // The vertical band runs 4 pixels above and below the 3-pixel strip. With the strip at
        // timelineTop+10 that is timelineTop+6 to timelineTop+17.
        if (mouseX < timelineLeft || mouseX > timelineRight
                || mouseY < stripTop - 4 || mouseY > stripTop + DIMENSION_STRIP_HEIGHT + 4) {
            return null;
        }
        for (ReplayPlayback.ReplayDimensionSegment segment : ReplayPlayback.getReplayDimensionSegments()) {
            long start = Math.clamp(segment.startMs(), 0L, durationMs);
            long end = Math.clamp(segment.endMs(), 0L, durationMs);
            if (end <= start) {
                continue;
            }
            // The pixel span is computed the same way as in extract (clamp to the duration, scale,
            // clamp to the bar, widen to at least 1 pixel), so hover matches what is drawn.
            int x0 = Math.clamp(timelineLeft + Math.round((float) start / durationMs * timelineWidth), timelineLeft, timelineRight);
            int x1 = Math.clamp(timelineLeft + Math.round((float) end / durationMs * timelineWidth), timelineLeft, timelineRight);
            if (x1 <= x0) {
                x1 = Math.min(timelineRight, x0 + 1);
            }
            if (mouseX >= x0 && mouseX <= x1) {
                return segment;
            }
        }
        return null;
    }

    /**
     * Matches substrings of the lowercased id in the same order as dimensionColor (nether, end,
     * overworld), so a segment's label and its strip color name the same dimension.
     */
    private static Component dimensionDisplayName(String dimension) {
        if (dimension == null) {
            return I18N.of("dimension.draftout.replay.unknown");
        }
        String lower = dimension.toLowerCase(java.util.Locale.ROOT);
        if (lower.contains("nether")) {
            return I18N.of("dimension.draftout.replay.nether");
        }
        if (lower.contains("end")) {
            return I18N.of("dimension.draftout.replay.end");
        }
        if (lower.contains("overworld")) {
            return I18N.of("dimension.draftout.replay.overworld");
        }
        // Ids that match none of the keywords are shown as their raw text rather than a translated
        // name.
        return Component.literal(dimension);
    }

    private static void drawDeathTooltip(GuiGraphicsExtractor graphics, ReplayPlayback.ReplayDeathMarker marker, int mouseX, int mouseY) {
        List<ClientTooltipComponent> components = new ArrayList<>();
        components.add(ClientTooltipComponent.create(
                I18N.of("tooltip.draftout.replay.death", deathNumber(marker)).withStyle(ChatFormatting.WHITE).getVisualOrderText()
        ));
        components.add(ClientTooltipComponent.create(
                Component.literal(Utility.msToTimer(marker.timeMs(), 0)).withStyle(ChatFormatting.GRAY).getVisualOrderText()
        ));
        // An empty line separates the death number and time from the seek hint below.
        components.add(ClientTooltipComponent.create(Component.empty().getVisualOrderText()));
        components.add(ClientTooltipComponent.create(
                I18N.of("tooltip.draftout.replay.death_seek").withStyle(ChatFormatting.YELLOW).getVisualOrderText()
        ));
        graphics.nextStratum();
        graphics.tooltip(
                Minecraft.getInstance().font,
                components,
                mouseX,
                mouseY,
                DefaultTooltipPositioner.INSTANCE,
                null
        );
    }

    /**
     * Hit-tests only the selected player's death icons. The box is the icon's text width and line
     * height plus 2 pixels of slack on every side, so it tracks the font actually in use.
     */
    private ReplayPlayback.ReplayDeathMarker deathMarkerAt(double mouseX, double mouseY) {
        long durationMs = ReplayPlayback.getReplayDurationMs();
        if (durationMs <= 0L) {
            return null;
        }
        int selectedIndex = ReplayPlayback.getSelectedPlayerIndex();
        int width = screenWidth();
        int height = screenHeight();
        int timelineLeft = timelineLeft(width);
        int timelineRight = timelineRight(width);
        int timelineTop = timelineTop(height);
        int timelineWidth = timelineRight - timelineLeft;
        int iconTop = timelineTop - Minecraft.getInstance().font.lineHeight - DEATH_ICON_LIFT;
        int iconHeight = Minecraft.getInstance().font.lineHeight;
        for (ReplayPlayback.ReplayDeathMarker marker : ReplayPlayback.getReplayDeathMarkers()) {
            if (marker.playerIndex() != selectedIndex) {
                continue;
            }
            int iconLeft = deathIconLeft(marker, timelineLeft, timelineRight, timelineWidth, durationMs);
            int iconWidth = Minecraft.getInstance().font.width(DEATH_ICON);
            if (mouseX >= iconLeft - DEATH_HIT_X && mouseX <= iconLeft + iconWidth + DEATH_HIT_X
                    && mouseY >= iconTop - DEATH_HIT_Y && mouseY <= iconTop + iconHeight + DEATH_HIT_Y) {
                return marker;
            }
        }
        return null;
    }

    /**
     * Returns the first goal marker whose widened box contains the point. The box is ±5 pixels
     * around the 1-pixel tick and 3 pixels beyond its 4-pixel height, so overlapping boxes resolve
     * in list order.
     */
    private ReplayPlayback.ReplayGoalMarker goalMarkerAt(double mouseX, double mouseY) {
        long durationMs = ReplayPlayback.getReplayDurationMs();
        if (durationMs <= 0L) {
            return null;
        }
        int width = screenWidth();
        int height = screenHeight();
        int timelineLeft = timelineLeft(width);
        int timelineRight = timelineRight(width);
        int timelineTop = timelineTop(height);
        int timelineWidth = timelineRight - timelineLeft;
        for (ReplayPlayback.ReplayGoalMarker marker : ReplayPlayback.getReplayGoalCompletionMarkers()) {
            int markerX = goalMarkerX(marker, timelineLeft, timelineRight, timelineWidth, durationMs);
            int markerTop = goalMarkerTop(marker, timelineTop);
            if (mouseX >= markerX - GOAL_MARKER_HIT_X && mouseX <= markerX + GOAL_MARKER_HIT_X
                    && mouseY >= markerTop - GOAL_MARKER_HIT_Y && mouseY <= markerTop + GOAL_MARKER_HEIGHT + GOAL_MARKER_HIT_Y) {
                return marker;
            }
        }
        return null;
    }

    /**
     * Maps a marker time to a pixel column. Dividing by durationMs requires a positive duration,
     * which every caller checks first.
     */
    private static int goalMarkerX(ReplayPlayback.ReplayGoalMarker marker, int timelineLeft, int timelineRight, int timelineWidth, long durationMs) {
        float progress = Math.clamp((float) marker.timeMs() / durationMs, 0.0F, 1.0F);
        // Capping at timelineRight-1 keeps a 1-pixel tick for a goal at or past the end inside the
        // bar instead of on its right edge.
        return Math.min(timelineRight - 1, timelineLeft + Math.round(progress * timelineWidth));
    }

    private static int goalMarkerTop(ReplayPlayback.ReplayGoalMarker marker, int timelineTop) {
        return timelineTop - 4;
    }

    /**
     * Centres the icon on its time position, then clamps its left edge so the whole glyph stays
     * between timelineLeft and timelineRight.
     */
    private static int deathIconLeft(ReplayPlayback.ReplayDeathMarker marker, int timelineLeft, int timelineRight, int timelineWidth, long durationMs) {
        float progress = Math.clamp((float) marker.timeMs() / durationMs, 0.0F, 1.0F);
        int markerX = timelineLeft + Math.round(progress * timelineWidth);
        int iconWidth = Minecraft.getInstance().font.width(DEATH_ICON);
        return Math.clamp(markerX - iconWidth / 2, timelineLeft, timelineRight - iconWidth);
    }

    /**
     * The ordinal of a death for its player is the number of that player's deaths at or before its
     * time, including itself. Example: deaths at 10 s, 30 s and 50 s make the one at 30 s number
     * 2. Deaths sharing a timestamp all receive the highest of their numbers.
     */
    private static int deathNumber(ReplayPlayback.ReplayDeathMarker marker) {
        int number = 0;
        for (ReplayPlayback.ReplayDeathMarker other : ReplayPlayback.getReplayDeathMarkers()) {
            if (other.playerIndex() != marker.playerIndex() || other.timeMs() > marker.timeMs()) {
                continue;
            }
            number++;
        }
        // Guarantees at least 1 even if the marker itself is not in the current list.
        return Math.max(1, number);
    }

    private static int dimensionColor(String dimension) {
        if (dimension == null) {
            return DIMENSION_UNKNOWN_COLOR;
        }
        String lower = dimension.toLowerCase(java.util.Locale.ROOT);
        if (lower.contains("nether")) {
            return DIMENSION_NETHER_COLOR;
        }
        if (lower.contains("end")) {
            return DIMENSION_END_COLOR;
        }
        if (lower.contains("overworld")) {
            return DIMENSION_OVERWORLD_COLOR;
        }
        return DIMENSION_UNKNOWN_COLOR;
    }

    /**
     * Paints the player row over the empty-message vanilla buttons. The selected player gets their
     * own color and a white outline, others gray, and hovering lightens either. Geometry comes
     * from the same helpers as layoutPlayerButtons, so painting and clicks line up.
     */
    public void renderPlayerButtons(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        int width = screenWidth();
        int height = screenHeight();
        for (int i = 0; i < replayPlayers.size(); i++) {
            ReplayPlayback.ReplayPlaybackInfo player = replayPlayers.get(i);
            int left = playerButtonLeft(width, i);
            int top = playerButtonTop(height);
            int buttonWidth = playerButtonWidth(player);
            // Hover is computed here from the raw mouse position with inclusive edges rather than
            // taken from the Button's own hover state.
            boolean hovered = mouseX >= left && mouseX <= left + buttonWidth && mouseY >= top && mouseY <= top + PLAYER_ROW_HEIGHT;
            boolean selected = ReplayPlayback.isSelectedPlayer(player.uuid());
            int base = selected ? player.color() : UNSELECTED_PLAYER_COLOR;
            int background = hovered ? brightenColor(base) : base;
            graphics.fill(left, top, left + buttonWidth, top + PLAYER_ROW_HEIGHT, 0xFF000000 | (background & 0x00FFFFFF));
            graphics.outline(left, top, buttonWidth, PLAYER_ROW_HEIGHT, selected ? 0xFFFFFFFF : 0xFF202020);
            // The 14-pixel head sits 3 pixels in, framed by a 16-pixel outline at 2 pixels. The
            // name starts at 22 pixels, which is why playerButtonWidth adds 30 to the text width.
            GuiUtils.renderHead(graphics, ReplayPlayback.getReplayPlaybackSkin(player.uuid()), left + 3, top + 3, 14);
            graphics.outline(left + 2, top + 2, 16, 16, 0xFFFFFFFF);
            graphics.text(
                    Minecraft.getInstance().font,
                    Component.literal(player.name()),
                    left + 22,
                    top + 6,
                    0xFFFFFFFF
            );
        }
    }

    /**
     * Only the left button is handled. Goal markers are tested before the timeline because their
     * hit boxes overlap the timeline's click band; a click on a marker seeks straight away instead
     * of starting a drag.
     */
    public boolean mouseClicked(MouseButtonEvent event) {
        if (event.button() == 0) {
            ReplayPlayback.ReplayGoalMarker goal = goalMarkerAt(event.x(), event.y());
            if (goal != null) {
                ReplayPlayback.seekToGoalCompletion(goal.goalIndex());
                return true;
            }
            ReplayPlayback.ReplayDeathMarker death = deathMarkerAt(event.x(), event.y());
            if (death != null) {
                ReplayPlayback.seekToDeathMarker(death);
                return true;
            }
            // Starting a drag only records the time under the cursor; no seek is sent until
            // mouseReleased.
            if (isOnTimeline(event.x(), event.y())) {
                draggingTimeline = true;
                draggedTimeMs = timeAt(event.x());
                return true;
            }
        }
        return false;
    }

    /**
     * Only updates the previewed time while a drag that began on the timeline is active. The
     * cursor may leave the bar, because timeAt clamps to the ends.
     */
    public boolean mouseDragged(MouseButtonEvent event) {
        if (draggingTimeline && event.button() == 0) {
            draggedTimeMs = timeAt(event.x());
            return true;
        }
        return false;
    }

    /**
     * Ends the drag and performs the single seek to the last previewed time. Other buttons do not
     * end a left-button drag.
     */
    public boolean mouseReleased(MouseButtonEvent event) {
        if (draggingTimeline && event.button() == 0) {
            draggingTimeline = false;
            ReplayPlayback.seekTo(draggedTimeMs);
            return true;
        }
        return false;
    }

    public int panelTop() {
        return panelTop(screenHeight());
    }

    private Component followLabel() {
        return Component.literal(ReplayPlayback.isFollowCameraEnabled() ? "👁" : "✕");
    }

    private Tooltip followTooltip() {
        return Tooltip.create(I18N.of(
                ReplayPlayback.isFollowCameraEnabled()
                        ? "tooltip.draftout.replay_controls.follow.stop"
                        : "tooltip.draftout.replay_controls.follow.start",
                LockoutClient.REPLAY_TOGGLE_FOLLOW_HOTKEY.getTranslatedKeyMessage()
        ));
    }

    private int screenWidth() {
        return screen.guiWidth();
    }

    private int screenHeight() {
        return screen.guiHeight();
    }

    private int panelWidth(int width) {
        // Example: a 427-wide gui gives 403; a 1000-wide gui is capped at 760; a 200-wide gui
        // still gets 260, wider than the screen.
        return Math.clamp(width - 24, 260, PANEL_WIDTH);
    }

    private int panelLeft(int width) {
        // Centres the panel. When the 260 minimum exceeds the screen width the result is negative,
        // for example -30 for a 200-wide gui.
        return (width - panelWidth(width)) / 2;
    }

    private int panelTop(int height) {
        return height - PANEL_HEIGHT - 8;
    }

    private int timelineLeft(int width) {
        return panelLeft(width) + 16;
    }

    private int timelineRight(int width) {
        return panelLeft(width) + panelWidth(width) - 16;
    }

    private int timelineTop(int height) {
        // The bar sits 41 pixels below the panel top, leaving room above it for the control
        // buttons and death icons. The panel's bottom edge falls 29 pixels below the bar's top.
        return panelTop(height) + 41;
    }

    private int controlTop(int height) {
        // This works out to 4 pixels below the panel top, so the 20-pixel buttons end at
        // panelTop+24, above the death icons.
        return timelineTop(height) - 37;
    }

    private int controlGroupWidth() {
        // Three 24-pixel buttons with two 2-pixel gaps between them: 76 pixels. Adding the
        // 20-pixel follow button and one gap gives the full group width of 98.
        return CONTROL_WIDTH * CONTROL_COUNT + CONTROL_GAP * (CONTROL_COUNT - 1);
    }

    private int controlGroupFullWidth() {
        return FOLLOW_BUTTON_WIDTH + CONTROL_GAP + controlGroupWidth();
    }

    private int controlGroupLeft(int width) {
        // Centres the full group in the panel. Example: panelLeft 12 and width 403 give 12 + (403
        // - 98) / 2 = 164.
        return panelLeft(width) + (panelWidth(width) - controlGroupFullWidth()) / 2;
    }

    public int playerRowTop() {
        return playerButtonTop(screenHeight());
    }

    private int playerButtonLeft(int width, int playerIndex) {
        int left = panelLeft(width);
        // Each button starts after the widths of all earlier buttons plus a 2-pixel gap each,
        // beginning at the panel's left edge. Example: a first button 60 wide puts the second at
        // panelLeft+62.
        for (int i = 0; i < playerIndex && i < replayPlayers.size(); i++) {
            left += playerButtonWidth(replayPlayers.get(i)) + 2;
        }
        return left;
    }

    private int playerButtonTop(int height) {
        return panelTop(height) - PLAYER_ROW_HEIGHT - PLAYER_ROW_GAP;
    }

    private int playerButtonWidth(ReplayPlayback.ReplayPlaybackInfo player) {
        // At least 48 pixels, otherwise the name's text width plus 30 for the head area and
        // padding.
        return Math.max(48, Minecraft.getInstance().font.width(player.name()) + 30);
    }

    /**
     * Runs every frame from extract so the buttons follow gui resizes. It only touches indices
     * present in both the button list and the player snapshot, and re-enables each button and
     * refreshes its tooltip with the current hotkey text.
     */
    private void layoutPlayerButtons(int width, int height) {
        for (int i = 0; i < playerButtons.size() && i < replayPlayers.size(); i++) {
            Button button = playerButtons.get(i);
            button.setX(playerButtonLeft(width, i));
            button.setY(playerButtonTop(height));
            button.setWidth(playerButtonWidth(replayPlayers.get(i)));
            button.active = true;
            button.setTooltip(Tooltip.create(I18N.of("tooltip.draftout.replay_controls.switch_player", LockoutClient.REPLAY_SWITCH_PLAYER_HOTKEY.getTranslatedKeyMessage())));
        }
    }

    /**
     * Rebuilt every frame so each tooltip shows the hotkey's current translated name, which stays
     * accurate if the key is rebound.
     */
    private void updateHotkeyTooltips() {
        if (seekBackwardButton != null) {
            seekBackwardButton.setTooltip(Tooltip.create(I18N.of("tooltip.draftout.replay_controls.seek_backward", LockoutClient.REPLAY_BACK_HOTKEY.getTranslatedKeyMessage())));
        }
        if (playbackButton != null) {
            playbackButton.setTooltip(Tooltip.create(I18N.of("tooltip.draftout.replay_controls.playback", LockoutClient.REPLAY_TOGGLE_PLAYBACK_HOTKEY.getTranslatedKeyMessage())));
        }
        if (seekForwardButton != null) {
            seekForwardButton.setTooltip(Tooltip.create(I18N.of("tooltip.draftout.replay_controls.seek_forward", LockoutClient.REPLAY_FORWARD_HOTKEY.getTranslatedKeyMessage())));
        }
    }

    /**
     * Adds 24 to each RGB channel, capped at 255. Example: 0x555555 becomes 0x6D6D6D (85 + 24 =
     * 109).
     */
    private int brightenColor(int color) {
        int red = Math.min(255, ((color >> 16) & 0xFF) + 24);
        int green = Math.min(255, ((color >> 8) & 0xFF) + 24);
        int blue = Math.min(255, (color & 0xFF) + 24);
        // The result carries no alpha byte; renderPlayerButtons ORs in 0xFF000000 before use.
        return (red << 16) | (green << 8) | blue;
    }

    private boolean isOnTimeline(double mouseX, double mouseY) {
        int left = timelineLeft(screenWidth());
        int right = timelineRight(screenWidth());
        int top = timelineTop(screenHeight());
        // The clickable band runs 6 pixels above and below the 8-pixel bar, for a total of 20
        // pixels. It is tested after goal and death markers in mouseClicked.
        return mouseX >= left && mouseX <= right && mouseY >= top - 6 && mouseY <= top + TIMELINE_HEIGHT + 6;
    }

    /**
     * Converts an x position to replay time in proportion to the bar, clamped to the range 0 to
     * the duration. A non-positive duration always maps to 0.
     */
    private long timeAt(double mouseX) {
        long durationMs = ReplayPlayback.getReplayDurationMs();
        if (durationMs <= 0L) {
            return 0L;
        }
        // Example: a 371-pixel bar, a mouse 93 pixels in and a 60,000 ms replay give progress of
        // about 0.2507 and a time of 15,040 ms.
        double progress = (mouseX - timelineLeft(screenWidth())) / (timelineRight(screenWidth()) - timelineLeft(screenWidth()));
        progress = Math.clamp(progress, 0.0D, 1.0D);
        return Math.round(progress * durationMs);
    }
}
