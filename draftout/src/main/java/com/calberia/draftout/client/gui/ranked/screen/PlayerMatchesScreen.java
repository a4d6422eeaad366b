/*
 * Lists the matches from a JSON array, six to a page, each as a button showing its id, game mode,
 * result and time since it was played. Clicking a row selects it and rebuilds the widgets, which
 * disables that row and adds a replay button. The replay button's label and enabled state come
 * from ReplayDownloadManager together with the match's hasReplay and replayExpired flags. The
 * page, the selection and the copied list are the state shared by init, the click handlers and the
 * renderer, which shows the selection's opponents and duration.
 */
package com.calberia.draftout.client.gui.ranked.screen;

import com.calberia.draftout.I18N;
import com.calberia.draftout.Utility;
import com.calberia.draftout.match.MatchType;
import com.calberia.draftout.match.data.PlayerProfile;
import com.calberia.draftout.server.replay.ReplayDownloadManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

/** A player's match history, a page at a time; a selected match's replay can be fetched or viewed. */
public class PlayerMatchesScreen extends DraftoutOverlayScreen {
    private static final int PER_PAGE = 6;
    private static final int BUTTON_HEIGHT = 20;
    private static final int ROW_WIDTH = 300;
    private static final int MARGIN = 8;

    private final PlayerProfile profile;
    /**
     * Filled once in the constructor, so every array element must be a JSON object.
     */
    private final List<JsonObject> matches = new ArrayList<>();
    private int page = 0;
    /**
     * Survives page turns and rebuilds, and is compared by reference to disable its row. It stays
     * null until a row is clicked.
     */
    private @Nullable JsonObject selected;

    public PlayerMatchesScreen(PlayerProfile profile, JsonArray matches, Screen previousScreen) {
        super(I18N.of("screen.draftout.matches.title"), previousScreen);
        this.profile = profile;
        for (JsonElement match : matches) this.matches.add(match.getAsJsonObject());
    }

    private int pageCount() {
        // Ceiling division with a floor of one: 13 matches give (13 + 5) / 6 = 3 pages, and 0
        // matches still give 1.
        return Math.max(1, (matches.size() + PER_PAGE - 1) / PER_PAGE);
    }

    @Override
    protected void init() {
        int x = width / 2 - ROW_WIDTH / 2;
        int y = MARGIN * 2 + font.lineHeight * 2;
        // Slices the current page: page index 2 of 13 matches covers indices 12 up to min(13, 18),
        // which is one row.
        for (JsonObject match : matches.subList(page * PER_PAGE, Math.min(matches.size(), (page + 1) * PER_PAGE))) {
            Button row = addRenderableWidget(Button.builder(summary(match), button -> {
                selected = match;
                // rebuildWidgets runs init again, and that is what disables the chosen row and
                // adds the replay button.
                rebuildWidgets();
            }).bounds(x, y, ROW_WIDTH, BUTTON_HEIGHT).build());
            row.active = match != selected;
            y += BUTTON_HEIGHT + 2;
        }

        int footerY = height - MARGIN - BUTTON_HEIGHT;
        addRenderableWidget(Button.builder(I18N.of("button.draftout.back"), button -> onClose())
                .bounds(MARGIN, footerY, 80, BUTTON_HEIGHT).build());
        Button previousPage = addRenderableWidget(Button.builder(Component.literal("<"), button -> turnPage(-1))
                .bounds(width / 2 - 50, footerY, 20, BUTTON_HEIGHT).build());
        previousPage.active = page > 0;
        Button nextPage = addRenderableWidget(Button.builder(Component.literal(">"), button -> turnPage(1))
                .bounds(width / 2 + 30, footerY, 20, BUTTON_HEIGHT).build());
        // Both arrows are disabled at the ends, and turnPage clamps as well, so the page stays
        // within range.
        nextPage.active = page + 1 < pageCount();

        if (selected != null) {
            Button replayButton = addRenderableWidget(Button.builder(replayLabel(selected), button -> fetchReplay())
                    .bounds(width - MARGIN - 120, footerY, 120, BUTTON_HEIGHT).build());
            int matchId = selected.get("matchId").getAsInt();
            // Disabled while a download runs. Otherwise it is enabled if the replay is already
            // downloaded, or if the match reports a replay that has not expired. replayLabel tests
            // the same cases.
            replayButton.active = !ReplayDownloadManager.isDownloading(matchId) && (ReplayDownloadManager.isDownloaded(matchId)
                    || selected.has("hasReplay") && selected.get("hasReplay").getAsBoolean()
                    && !(selected.has("replayExpired") && selected.get("replayExpired").getAsBoolean()));
        }
    }

    private void turnPage(int delta) {
        // Clamped to the range 0 to pageCount minus 1. The selection is kept even when its row
        // lies on another page.
        page = Math.clamp(page + delta, 0, pageCount() - 1);
        rebuildWidgets();
    }

    private static Component summary(JsonObject match) {
        MutableComponent text = Component.literal("#" + match.get("matchId").getAsInt() + " ")
                .append(MatchType.GameMode.match(match.get("gameMode").getAsString()).getDisplayName());
        // A won field that is absent or JSON null adds no result word. matchId, gameMode and
        // playedAt must be present.
        if (match.has("won") && !match.get("won").isJsonNull()) {
            boolean won = match.get("won").getAsBoolean();
            text.append(" ").append(I18N.of(won ? "screen.draftout.match.won" : "screen.draftout.match.lost")
                    .withStyle(won ? ChatFormatting.GREEN : ChatFormatting.RED));
        }
        return text.append(" ").append(Utility.timeSince(match.get("playedAt").getAsLong()).withStyle(ChatFormatting.GRAY));
    }

    private Component replayLabel(JsonObject match) {
        int matchId = match.get("matchId").getAsInt();
        if (ReplayDownloadManager.isDownloading(matchId)) return I18N.of("button.draftout.replays.downloading");
        if (ReplayDownloadManager.isDownloaded(matchId)) return I18N.of("button.draftout.replays.view_replay");
        // Checks run in order, so a running or finished download outranks the match's flags. A
        // downloaded replay reads as viewable even if the match is marked expired.
        if (!match.has("hasReplay") || !match.get("hasReplay").getAsBoolean()) return I18N.of("button.draftout.replays.unavailable");
        if (match.has("replayExpired") && match.get("replayExpired").getAsBoolean()) return I18N.of("button.draftout.replays.expired");
        return I18N.of("button.draftout.replays.download");
    }

    private void fetchReplay() {
        if (selected == null) return;
        // Only sends the request. The label and enabled state are refreshed only when init runs
        // again.
        ReplayDownloadManager.request(selected.get("matchId").getAsInt());
    }

    /** The download ended without a replay: its button can be used again. */
    public void onReplayDownloadFailed() {
        // Running init again recomputes the replay label and enabled state from the manager's
        // current state.
        rebuildWidgets();
    }

    @Override
    public void extractRenderState(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
        super.extractRenderState(graphics, mouseX, mouseY, a);
        graphics.centeredText(font, Component.empty().append(title).append(": " + profile.username()), width / 2, MARGIN, 0xFFFFFFFF);
        Component status = matches.isEmpty() ? I18N.of("screen.draftout.matches.empty")
                : I18N.of("screen.draftout.matches.page", page + 1, pageCount());
        graphics.centeredText(font, status, width / 2, MARGIN + font.lineHeight + 4, 0xFFAAAAAA);
        if (selected != null) {
            // A missing opponents array counts as empty and shows the unknown-opponent text.
            // Otherwise the names are joined with commas.
            JsonArray opponents = selected.has("opponents") ? selected.getAsJsonArray("opponents") : new JsonArray();
            Component against = opponents.isEmpty() ? I18N.of("screen.draftout.matches.unknown_opponent")
                    : Component.literal(String.join(", ", opponents.asList().stream().map(JsonElement::getAsString).toList()));
            // Two lines sit above the footer: the opponents line, and 2 pixels below it the final
            // time, but only when durationMs is present.
            int y = height - MARGIN * 2 - BUTTON_HEIGHT - font.lineHeight * 2;
            graphics.text(font, Component.literal("vs ").append(against), MARGIN, y, 0xFFFFFFFF);
            if (selected.has("durationMs"))
                graphics.text(font, I18N.of("screen.draftout.match.final_time", Utility.msToTimer(selected.get("durationMs").getAsLong(), 0)),
                        MARGIN, y + font.lineHeight + 2, 0xFFAAAAAA);
        } else if (!matches.isEmpty()) {
            // The hint appears only when there are matches and none is selected yet.
            graphics.centeredText(font, I18N.of("screen.draftout.matches.select"), width / 2, height - MARGIN * 2 - BUTTON_HEIGHT - font.lineHeight, 0xFFAAAAAA);
        }
    }
}
