/*
 * Renders the JSON array given at construction, at most its first 15 entries, one line each. The
 * rank number and username sit left of centre, and the rank name and Elo sit to the right in the
 * colour of the rank derived from that Elo. An empty array shows a grey notice instead. The back
 * button leaves through onClose.
 */
package com.calberia.draftout.client.gui.ranked.screen;

import com.calberia.draftout.I18N;
import com.calberia.draftout.match.data.DraftoutRank;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.NonNull;

/** The ranked players by Elo, as the backend lists them: rank, player, Elo in the colour of their rank. */
public class LeaderboardScreen extends DraftoutOverlayScreen {
    private static final int MARGIN = 8;
    private static final int ROWS = 15;

    /**
     * Each element must be an object with integer rank and elo fields and a string username. The
     * fields are read again on every frame, not parsed once.
     */
    private final JsonArray players;

    public LeaderboardScreen(JsonArray players, Screen previousScreen) {
        super(I18N.of("screen.draftout.leaderboard.title"), previousScreen);
        this.players = players;
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(I18N.of("button.draftout.back"), button -> onClose())
                .bounds(MARGIN, height - MARGIN - 20, 80, 20).build());
    }

    @Override
    public void extractRenderState(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
        super.extractRenderState(graphics, mouseX, mouseY, a);
        graphics.centeredText(font, title.copy().withStyle(ChatFormatting.BOLD), width / 2, MARGIN, 0xFFFFFFFF);
        if (players.isEmpty()) {
            graphics.centeredText(font, I18N.of("screen.draftout.leaderboard.none").withStyle(ChatFormatting.GRAY), width / 2, height / 2, 0xFFFFFFFF);
            return;
        }
        // Rows start below the title, at two margins plus one text line, and each row moves down
        // by the line height plus 2 pixels.
        int y = MARGIN * 2 + font.lineHeight;
        for (JsonElement element : players.asList().subList(0, Math.min(ROWS, players.size()))) {
            JsonObject player = element.getAsJsonObject();
            int elo = player.get("elo").getAsInt();
            DraftoutRank rank = DraftoutRank.getFromElo(elo);
            graphics.text(font, Component.literal("#" + player.get("rank").getAsInt() + " " + player.get("username").getAsString()), width / 2 - 100, y, 0xFFFFFFFF);
            graphics.text(font, Component.literal(rank.getDisplayName() + " " + elo).withColor(rank.getColor()), width / 2 + 40, y, 0xFFFFFFFF);
            y += font.lineHeight + 2;
        }
    }
}
