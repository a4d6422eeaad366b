/*
 * Draws one row of a replay list and turns left clicks into selection and view callbacks. The row
 * has a background chosen by selection and hover state, and a title line of player heads and names
 * with the match id right-aligned beside it. A second grey line shows the time since download and
 * the file size. extractContent picks the title layout: a display name equal to the match id uses
 * the stored player order, a name that parseDisplayOrder can map to the players uses that order,
 * and any other name shows the heads before the custom name. The selected flag is only read here
 * and changes through its setter.
 */
package com.calberia.draftout.client.gui.ranked.elements;

import com.calberia.draftout.I18N;
import com.calberia.draftout.Utility;
import com.calberia.draftout.client.gui.ranked.GuiUtils;
import com.calberia.draftout.match.data.PlayerProfile;
import com.calberia.draftout.server.replay.ReplayDownloadManager.DownloadedReplay;
import com.calberia.draftout.server.replay.ReplayDownloadManager.ReplayPlayer;
import com.mojang.blaze3d.platform.InputConstants;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;

import org.jspecify.annotations.NonNull;

public class ReplayListEntry extends AbstractSelectionList.Entry<ReplayListEntry> {

    @Getter
    private final DownloadedReplay replay;
    /**
     * Runs on every left click, before onView.
     */
    private final Consumer<ReplayListEntry> onSelect;
    /**
     * Runs only on a left double click, right after onSelect for the same click.
     */
    private final Consumer<ReplayListEntry> onView;

    /**
     * Only read while drawing. mouseClicked never changes it, so the outline appears only after an
     * outside call to the Lombok setter.
     */
    @Setter
    private boolean selected;

    /**
     * Each player takes HEAD_SIZE + HEAD_GAP pixels of the title line before its name, which is 12
     * pixels with these values.
     */
    private static final int HEAD_SIZE = 10;
    private static final int HEAD_GAP = 2;

    /**
     * Used both to split a custom display name and as the grey text drawn between names, so a name
     * matches only in this exact spaced form. String.split treats it as a regex, but it has no
     * special characters.
     */
    private static final String VS_SEPARATOR = " vs ";

    public ReplayListEntry(DownloadedReplay replay,
                           Consumer<ReplayListEntry> onSelect,
                           Consumer<ReplayListEntry> onView) {
        this.replay = replay;
        this.onSelect = onSelect;
        this.onView = onView;
    }

    @Override
    public void extractContent(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float alpha) {
        Font font = Minecraft.getInstance().font;

        int background = selected
                ? 0x90406080
                : (hovered ? 0x70303030 : 0x50000000);
        // The selected style fills one pixel inside the outline so the fill does not cover the
        // border.
        if (selected) {
            graphics.outline(getX(), getY(), getWidth(), getHeight(), 0xFFB8C9D8);
            graphics.fill(getX() + 1, getY() + 1, getX() + getWidth() - 1, getY() + getHeight() - 1, background);
        } else {
            graphics.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), background);
        }

        String matchId = I18N.of("screen.draftout.replays.match", replay.matchId()).getString();
        // Text stays 8 pixels from both row edges. matchIdX, the left edge of the right-aligned
        // match id, is the limit that every title layout stays 4 pixels short of.
        int textRight = getX() + getWidth() - 8;
        int matchIdX = textRight - font.width(matchId);

        // Compares against the match id as text, so a replay still named by its id takes the
        // versus layout in stored player order.
        boolean isDefaultName = replay.displayName().equals(String.valueOf(replay.matchId()));
        if (isDefaultName) {
            renderHeadedVersusName(graphics, font, replay, replay.players(), matchIdX);
        } else {
            List<ReplayPlayer> ordered = parseDisplayOrder(replay);
            if (ordered != null) {
                renderHeadedVersusName(graphics, font, replay, ordered, matchIdX);
            } else {
                renderHeadedCustomName(graphics, font, replay, matchIdX);
            }
        }

        graphics.text(font, Component.literal(matchId).withStyle(ChatFormatting.GRAY), matchIdX, getY() + 6, -1);

        Component details = Component.empty()
                .append(Utility.timeSince(replay.downloadedAt().toEpochMilli()))
                .append(Component.literal(" · " + formatSize(replay.sizeBytes())));
        // The details are flattened to a plain string, cut to the width between the two 8-pixel
        // margins, then styled grey again. For a 200-pixel row that width is 200 - 16 = 184
        // pixels.
        details = Component.literal(font.plainSubstrByWidth(details.getString(), Math.max(0, textRight - getX() - 8))).withStyle(ChatFormatting.GRAY);

        graphics.text(font, details, getX() + 8, getY() + 6 + font.lineHeight + 3, -1);
    }

    /**
     * Maps each part of "A vs B" to a distinct player by exact, case-sensitive username after
     * trimming, and returns the players in name order. It returns null when there are no players,
     * when the part count differs from the player count, or when a part finds no unused player.
     * Each match is removed from remaining, so two players sharing a name need that name twice.
     * Example: "Bob vs Ann" with players [Ann, Bob] gives [Bob, Ann], while "Bob vs Cy" gives
     * null.
     */
    private static List<ReplayPlayer> parseDisplayOrder(DownloadedReplay replay) {
        List<ReplayPlayer> players = replay.players();
        if (players.isEmpty()) return null;
        String[] parts = replay.displayName().split(VS_SEPARATOR);
        if (parts.length != players.size()) return null;

        List<ReplayPlayer> remaining = new ArrayList<>(players);
        List<ReplayPlayer> ordered = new ArrayList<>(parts.length);
        for (String part : parts) {
            String name = part.trim();
            ReplayPlayer match = null;
            for (ReplayPlayer player : remaining) {
                if (player.username().equals(name)) {
                    match = player;
                    break;
                }
            }
            if (match == null) return null;
            remaining.remove(match);
            ordered.add(match);
        }
        return ordered;
    }

    /**
     * With no players this shows defaultName alone. Otherwise each name gets an equal share of the
     * space left after heads and separators. Example: 200 available pixels, two players and a
     * 16-pixel separator give 24 for heads and 16 for the separator, leaving 160, so each name is
     * cut to 80 pixels.
     */
    private void renderHeadedVersusName(GuiGraphicsExtractor graphics, Font font, DownloadedReplay replay, List<ReplayPlayer> players, int matchIdX) {
        if (players.isEmpty()) {
            String fallback = font.plainSubstrByWidth(replay.defaultName(), Math.max(0, matchIdX - getX() - 8 - 4));
            graphics.text(font, fallback, getX() + 8, getY() + 6, -1);
            return;
        }

        int startX = getX() + 8;
        int y = getY() + 6;
        int available = Math.max(0, matchIdX - startX - 4);

        int vsWidth = font.width(VS_SEPARATOR);
        int headsWidth = players.size() * (HEAD_SIZE + HEAD_GAP);
        int separatorsWidth = Math.max(0, players.size() - 1) * vsWidth;
        int availableForNames = Math.max(0, available - headsWidth - separatorsWidth);
        int perNameWidth = players.isEmpty() ? 0 : availableForNames / players.size();

        List<String> names = new ArrayList<>(players.size());
        List<Integer> nameWidths = new ArrayList<>(players.size());
        int totalWidth = separatorsWidth + headsWidth;
        for (ReplayPlayer player : players) {
            String truncated = font.plainSubstrByWidth(player.username(), perNameWidth);
            names.add(truncated);
            int w = font.width(truncated);
            nameWidths.add(w);
            totalWidth += w;
        }

        // The untruncated layout is tried as a whole. If it fits, full names replace the
        // equal-share cuts, so a long name beside a short one is not clipped when the row has room
        // for both.
        int fullNamesWidth = separatorsWidth + headsWidth + players.stream().mapToInt(p -> font.width(p.username())).sum();
        boolean fits = fullNamesWidth <= available;

        if (fits) {
            names.clear();
            nameWidths.clear();
            for (ReplayPlayer player : players) {
                names.add(player.username());
                nameWidths.add(font.width(player.username()));
            }
        }

        int x = startX;
        for (int i = 0; i < players.size(); i++) {
            ReplayPlayer player = players.get(i);
            // Heads sit one pixel above the text line, and the name starts after the head and the
            // gap.
            GuiUtils.renderHead(graphics, resolveSkin(replay, player), x, y - 1, HEAD_SIZE);
            x += HEAD_SIZE + HEAD_GAP;
            graphics.text(font, names.get(i), x, y, -1);
            x += nameWidths.get(i);
            // Separators go only between players, never after the last one.
            if (i < players.size() - 1) {
                graphics.text(font, VS_SEPARATOR, x, y, 0xFFAAAAAA);
                x += vsWidth;
            }
        }
    }

    /**
     * Draws every player head, then a grey bullet only when there are players, then the display
     * name cut to the space left before the match id. When the heads alone pass that point, the
     * Math.max clamp gives a zero width and so no name.
     */
    private void renderHeadedCustomName(GuiGraphicsExtractor graphics, Font font, DownloadedReplay replay, int matchIdX) {
        int x = getX() + 8;
        int y = getY() + 6;

        for (ReplayPlayer player : replay.players()) {
            GuiUtils.renderHead(graphics, resolveSkin(replay, player), x, y - 1, HEAD_SIZE);
            x += HEAD_SIZE + HEAD_GAP;
        }
        if (!replay.players().isEmpty()) {
            String bullet = "• ";
            graphics.text(font, Component.literal(bullet).withStyle(ChatFormatting.GRAY), x, y, -1);
            x += font.width(bullet);
        }

        String name = font.plainSubstrByWidth(replay.displayName(), Math.max(0, matchIdX - x - 4));
        graphics.text(font, name, x, y, -1);
    }

    /**
     * Uses the player's own head skin when it is non-empty. The key is the player's UUID or, when
     * that is null, a name-based UUID of "matchId:username", so the same player in the same replay
     * always yields the same key. A RuntimeException from the skin renderer drops to the default
     * skin, and a failure there returns null.
     */
    private static Identifier resolveSkin(DownloadedReplay replay, ReplayPlayer player) {
        if (player.headSkin() != null && !player.headSkin().isEmpty()) {
            UUID key = player.uuid() != null ? player.uuid()
                    : UUID.nameUUIDFromBytes((replay.matchId() + ":" + player.username()).getBytes(StandardCharsets.UTF_8));
            try {
                return PlayerProfile.SKIN_RENDERER.getSkinTexture(key, player.headSkin());
            } catch (RuntimeException ignored) {
                // Fall through to the default skin.
            }
        }
        try {
            return PlayerProfile.SKIN_RENDERER.getDefaultSkin();
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Other mouse buttons return false, so the click is not consumed.
        if (event.button() != InputConstants.MOUSE_BUTTON_LEFT) return false;
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
        onSelect.accept(this);
        if (doubleClick) onView.accept(this);
        return true;
    }

    /**
     * Uses decimal units of 1000: 999 gives "999 B", 1500 gives "1.5 KB" and 2500000 gives "2.5
     * MB". There is no unit above MB. String.format uses the default locale, so the decimal mark
     * may be a comma.
     */
    private static String formatSize(long bytes) {
        if (bytes < 1000) return bytes + " B";
        double kb = bytes / 1000.0;
        if (kb < 1000) return String.format("%.1f KB", kb);
        double mb = kb / 1000.0;
        return String.format("%.1f MB", mb);
    }
}
