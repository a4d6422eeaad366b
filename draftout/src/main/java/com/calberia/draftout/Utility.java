/*
 * Client helpers for formatting times and durations, scaling colours, downloading files and
 * drawing the goal board. The board is a square of 18-unit slots with 2 units of padding on each
 * side. Drawing, hover lookup and the centring helpers all use this same geometry, so an index
 * from getBoardHoveredIndex names the slot drawn at that index. Live-goal tooltips go through
 * TooltipCache, while replay tooltips are built fresh each frame. The HUD overlay reuses the board
 * drawer under a translated and scaled pose.
 */
package com.calberia.draftout;

import com.calberia.draftout.client.LockoutBoard;
import com.calberia.draftout.client.LockoutClient;
import com.calberia.draftout.client.TooltipCache;
import com.calberia.draftout.lockout.Goal;
import com.calberia.draftout.lockout.texture.CustomTextureRenderer;
import com.calberia.draftout.match.MatchType;
import com.calberia.draftout.server.replay.ReplayPlayback;
import com.calberia.draftout.websocket.ServerConnection;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CancellationException;
import java.util.function.BooleanSupplier;
import java.util.function.IntConsumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.ARGB;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

public final class Utility {
    /**
     * A 16-unit item icon plus a 1-unit border on each side; drawGoal's x + 1 offset and its fills
     * from x - 1 to x + 17 rely on this.
     */
    private static final int SLOT_SIZE = 18;
    /**
     * The gap between the board's edge and its first slot, on all four sides.
     */
    private static final int BOARD_PADDING = 2;

    private Utility() {
    }

    /**
     * True both for a missing member and for an explicit JSON null, so the result of
     * JsonObject.get can be tested in one step.
     */
    public static boolean isJsonNull(@Nullable JsonElement element) {
        return element == null || element.isJsonNull();
    }

    /** A time as the timers show it: [-][h:]mm:ss, with the given number of digits of a second after it. */
    public static String msToTimer(long ms, int fractionDigits) {
        // Worked example: ms = -3725450 with 2 fraction digits gives hours 1, minutes 62 % 60 = 2,
        // seconds 3725 % 60 = 5 and fraction "450" cut to "45", so the result is "-1:02:05.45".
        String sign = ms < 0 ? "-" : "";
        long abs = Math.abs(ms);
        long hours = abs / 3_600_000;
        long minutes = abs / 60_000 % 60;
        long seconds = abs / 1000 % 60;
        // Hours appear only when nonzero and are not zero-padded, and minutes wrap at 60, so 61
        // minutes prints as "1:01:00".
        String text = hours > 0 ? "%d:%02d:%02d".formatted(hours, minutes, seconds) : "%02d:%02d".formatted(minutes, seconds);
        if (fractionDigits > 0) {
            // Padding to three digits before cutting keeps leading zeros: 45 ms with two digits
            // gives ".04", not ".45".
            String fraction = "%03d".formatted(abs % 1000);
            // Milliseconds are the finest unit available, so asking for more than three digits
            // still gives three.
            text += "." + fraction.substring(0, Math.min(3, fractionDigits));
        }
        return sign + text;
    }

    /** How long ago a moment was, as the lists show it. */
    public static MutableComponent timeSince(long epochMillis) {
        // A moment in the future clamps to zero and so reads as now.
        Duration since = Duration.ofMillis(Math.max(0, System.currentTimeMillis() - epochMillis));
        long days = since.toDays();
        // Years and months use fixed 365-day and 30-day spans, and every branch rounds down: 400
        // days gives 1 year, and 59 days gives 1 month.
        if (days >= 365) return I18N.of("screen.draftout.match.time.years", days / 365);
        if (days >= 30) return I18N.of("screen.draftout.match.time.months", days / 30);
        if (days > 0) return I18N.of("screen.draftout.match.time.days", days);
        if (since.toHours() > 0) return I18N.of("screen.draftout.match.time.hours", since.toHours());
        if (since.toMinutes() > 0) return I18N.of("screen.draftout.match.time.minutes", since.toMinutes());
        // Anything under a minute ago lands here.
        return I18N.of("screen.draftout.match.time.now");
    }

    /** How long a punishment has left, as the inbox shows it. */
    public static String formatRemainingDuration(Long until, boolean isPermanent) {
        // Permanent takes precedence over any end time, including a null one.
        if (isPermanent) {
            return I18N.of("screen.draftout.messages.duration.permanent").getString();
        }
        if (until == null) {
            return I18N.of("screen.draftout.messages.duration.unknown").getString();
        }

        // An end time already in the past counts as zero remaining.
        Duration remaining = Duration.ofMillis(Math.max(0L, until - System.currentTimeMillis()));
        long days = remaining.toDays();
        // Hours and minutes are what is left after the larger units. For example, 27 h 20 min
        // gives days 1, hours 3 and minutes 20, and the day form drops the minutes.
        long hours = remaining.minusDays(days).toHours();
        long minutes = remaining.minusDays(days).minusHours(hours).toMinutes();

        if (days > 0) {
            return I18N.of("screen.draftout.messages.duration.days", days, hours).getString();
        }
        if (hours > 0) {
            return I18N.of("screen.draftout.messages.duration.hours", hours, minutes).getString();
        }
        // Shows at least 1, so less than a minute left, or an end already passed, reads as one
        // minute.
        return I18N.of("screen.draftout.messages.duration.minutes", Math.max(1L, minutes)).getString();
    }

    /** The colour with its red, green and blue scaled by the factor; alpha stays. */
    public static int brightness(int color, float factor) {
        // Each channel is rounded and then clamped, so factors above 1 saturate. Red 200 becomes
        // 255 at factor 1.5 and 100 at factor 0.5.
        int red = Math.clamp(Math.round(ARGB.red(color) * factor), 0, 255);
        int green = Math.clamp(Math.round(ARGB.green(color) * factor), 0, 255);
        int blue = Math.clamp(Math.round(ARGB.blue(color) * factor), 0, 255);
        return ARGB.color(ARGB.alpha(color), red, green, blue);
    }

    /** Downloads a file, telling the progress in percent, until done or cancelled. */
    public static void downloadFile(String url, Path target, IntConsumer progress, BooleanSupplier isCancelled) throws IOException {
        // getContentLengthLong returns -1 when the server gives no length. In that case no
        // percentages are reported until the final 100.
        URLConnection connection = URI.create(url).toURL().openConnection();
        long length = connection.getContentLengthLong();
        long read = 0;
        byte[] buffer = new byte[64 * 1024];
        try (InputStream in = connection.getInputStream(); OutputStream out = Files.newOutputStream(target)) {
            for (int n; (n = in.read(buffer)) >= 0; ) {
                // Checked once per chunk read, so cancellation takes effect within 64 KiB. The
                // exception closes both streams as it leaves the try block.
                if (isCancelled.getAsBoolean()) throw new CancellationException("Download cancelled");
                out.write(buffer, 0, n);
                read += n;
                // Computed in long as read * 100 / length, capped at 100. For example, 3 MiB of 12
                // MiB gives 25.
                if (length > 0) progress.accept((int) Math.min(100, read * 100 / length));
            }
        }
        // Sent only after both streams have closed, and also when the length was unknown.
        progress.accept(100);
    }

    /** Tells the backend where the board is on screen, for the Twitch extension's overlay. */
    public static void sendScreenDataForTwitchExtension() {
        // Nothing is sent while the backend is not connected.
        if (!ServerConnection.connected()) return;
        DraftoutConfig config = DraftoutConfig.getInstance();
        var window = Minecraft.getInstance().getWindow();
        JsonObject data = new JsonObject();
        data.addProperty("boardPosition", config.boardPosition.name());
        data.addProperty("boardScale", config.boardScale);
        // Width and height are sent in GUI-scaled units, so the GUI scale goes with them.
        data.addProperty("guiScale", window.getGuiScale());
        data.addProperty("screenWidth", window.getGuiScaledWidth());
        data.addProperty("screenHeight", window.getGuiScaledHeight());
        ServerConnection.getInstance().sendScreenData(data);
    }

    /**
     * The side of the square board in GUI units: a 5-wide board gives 5 * 18 + 2 * 2 = 94.
     */
    public static int getBoardWidth(int boardSize) {
        return boardSize * SLOT_SIZE + BOARD_PADDING * 2;
    }

    private static int boardX(GuiGraphicsExtractor graphics, LockoutBoard board) {
        return (graphics.guiWidth() - getBoardWidth(board.size())) / 2;
    }

    private static int boardY(GuiGraphicsExtractor graphics, LockoutBoard board) {
        // The board is square, so its width is also its height.
        return (graphics.guiHeight() - getBoardWidth(board.size())) / 2;
    }

    public static void drawCenterBingoBoard(GuiGraphicsExtractor graphics, Font font, int mouseX, int mouseY, LockoutBoard board) {
        drawBingoBoardAt(graphics, font, mouseX, mouseY, boardX(graphics, board), boardY(graphics, board), board);
    }

    /** Draws the board with its top left corner at (boardX, boardY), the hovered slot highlighted. */
    public static void drawBingoBoardAt(GuiGraphicsExtractor graphics, Font font, int mouseX, int mouseY, int boardX, int boardY, LockoutBoard board) {
        int width = getBoardWidth(board.size());
        // A translucent black backdrop covering the whole board, padding included.
        graphics.fill(boardX, boardY, boardX + width, boardY + width, 0xC0000000);
        // The same geometry is used for hover lookup, so passing -1, -1 as the mouse turns
        // highlighting off.
        Optional<Integer> hovered = getBoardHoveredIndex(board.size(), graphics.guiWidth(), graphics.guiHeight(), mouseX, mouseY, boardX, boardY);
        for (int i = 0; i < board.getGoals().size(); i++) {
            // Slot i sits at column i % size and row i / size. On a 5-wide board, index 7 is
            // column 2, row 1.
            int x = boardX + BOARD_PADDING + i % board.size() * SLOT_SIZE;
            int y = boardY + BOARD_PADDING + i / board.size() * SLOT_SIZE;
            drawGoal(graphics, board.getGoals().get(i), x + 1, y + 1);
            if (hovered.isPresent() && hovered.get() == i) graphics.fill(x, y, x + SLOT_SIZE, y + SLOT_SIZE, 0x60FFFFFF);
        }
    }

    /** Draws a goal's icon in the 16x16 slot at (x, y), with its team's colour behind or over it once completed. */
    private static void drawGoal(GuiGraphicsExtractor graphics, Goal goal, int x, int y) {
        DraftoutConfig config = DraftoutConfig.getInstance();
        // The configured opacity becomes the alpha on the team colour: 0.5 gives round(127.5) =
        // 128. A colour of 0 means no tint is drawn.
        int color = goal.isCompleted() && goal.getCompletedTeam() != null
                ? ARGB.color(Math.round(config.goalColorOpacity * 255), goal.getCompletedTeam().getColor()) : 0;
        // The tint fills the full 18-unit slot, one unit outside the icon on every side.
        if (color != 0 && config.goalColorLayer == DraftoutConfig.GoalColorLayer.BEHIND) graphics.fill(x - 1, y - 1, x + 17, y + 17, color);
        // A goal with its own renderer draws itself. The item stack is used only when the goal has
        // no custom renderer or renderTexture returns false.
        if (!(goal instanceof CustomTextureRenderer renderer && renderer.renderTexture(graphics, x, y, LockoutClient.RENDER_TICK))) {
            ItemStack stack = goal.getTextureItemStack();
            if (stack != null) graphics.item(stack, x, y);
        }
        if (color != 0 && config.goalColorLayer == DraftoutConfig.GoalColorLayer.IN_FRONT) graphics.fill(x - 1, y - 1, x + 17, y + 17, color);
    }

    /** The index of the slot under the mouse on a board drawn at (boardX, boardY). */
    public static Optional<Integer> getBoardHoveredIndex(int boardSize, int screenWidth, int screenHeight, int mouseX, int mouseY, int boardX, int boardY) {
        // floorDiv rounds toward negative infinity, so a mouse just left of or above the first
        // slot gives -1 rather than 0, and the check below rejects it.
        int column = Math.floorDiv(mouseX - boardX - BOARD_PADDING, SLOT_SIZE);
        int row = Math.floorDiv(mouseY - boardY - BOARD_PADDING, SLOT_SIZE);
        if (mouseX < 0 || mouseY < 0 || mouseX >= screenWidth || mouseY >= screenHeight) return Optional.empty();
        if (column < 0 || row < 0 || column >= boardSize || row >= boardSize) return Optional.empty();
        // Row-major, matching the order in which drawBingoBoardAt lays out the slots.
        return Optional.of(row * boardSize + column);
    }

    public static @Nullable Goal getBoardHoveredGoal(GuiGraphicsExtractor graphics, int mouseX, int mouseY, LockoutBoard board) {
        return getBoardHoveredGoal(graphics, mouseX, mouseY, board, boardX(graphics, board), boardY(graphics, board));
    }

    public static @Nullable Goal getBoardHoveredGoal(GuiGraphicsExtractor graphics, int mouseX, int mouseY, LockoutBoard board, int boardX, int boardY) {
        // An index that is inside the grid but past the end of the goal list gives null.
        return getBoardHoveredIndex(board.size(), graphics.guiWidth(), graphics.guiHeight(), mouseX, mouseY, boardX, boardY)
                .filter(index -> index < board.getGoals().size())
                .map(index -> board.getGoals().get(index))
                .orElse(null);
    }

    /** The hovered goal's name, and who completed it and when. */
    public static void drawGoalInformation(GuiGraphicsExtractor graphics, Font font, Goal goal, int mouseX, int mouseY) {
        List<Component> lines = TooltipCache.get(goal, g -> {
            List<Component> result = new ArrayList<>();
            result.add(g.getGoalName());
            if (g.isCompleted() && g.getCompletedTeam() != null) {
                // Team members are joined with commas and coloured in the team's colour.
                result.add(I18N.of("screen.draftout.match.board.completed_by",
                        Component.literal(String.join(", ", g.getCompletedTeam().getPlayerNames())).withColor(g.getCompletedTeam().getColor())));
                // The completion time is the race timer at completion, shown without fractions.
                result.add(I18N.of("screen.draftout.match.board.completed_at", msToTimer(g.getCompletedAtMs(), 0)).withStyle(ChatFormatting.GRAY));
            }
            return result;
        });
        graphics.setComponentTooltipForNextFrame(font, lines, mouseX, mouseY);
    }

    /** The hovered goal's name in a replay, who completed it and when, and that a click watches it. */
    public static void drawReplayGoalInformation(GuiGraphicsExtractor graphics, Font font, Goal goal,
                                                 ReplayPlayback.@Nullable ReplayGoalCompletion completion, int mouseX, int mouseY) {
        // Built from the replay's completion record, not from the goal's own state. With no
        // completion, only the name is shown.
        List<Component> lines = new ArrayList<>();
        lines.add(goal.getGoalName());
        if (completion != null) {
            lines.add(I18N.of("screen.draftout.match.board.completed_by", Component.literal(completion.completedByName()).withColor(completion.color())));
            lines.add(I18N.of("screen.draftout.match.board.completed_at", msToTimer(completion.timeMs(), 0)).withStyle(ChatFormatting.GRAY));
            lines.add(I18N.of("tooltip.draftout.replay.goal_seek").withStyle(ChatFormatting.YELLOW));
        }
        graphics.setComponentTooltipForNextFrame(font, lines, mouseX, mouseY);
    }

    /** The board in the HUD, at the configured side and scale, with the timer and each team's count under it. */
    public static void drawBoardOverlay(GuiGraphicsExtractor graphics, LockoutBoard board, List<LockoutTeam> teams, String timer, MatchType.GameMode gameMode) {
        DraftoutConfig config = DraftoutConfig.getInstance();
        Font font = Minecraft.getInstance().font;
        int width = getBoardWidth(board.size());
        float scale = config.boardScale;
        // On the right side, the scaled board width and a 4-unit margin are taken off the GUI
        // width. At scale 1.5 with a 94-unit board on a 480-wide GUI, x = round(480 - 4 - 141) =
        // 335.
        int x = config.boardPosition == DraftoutConfig.BoardPosition.LEFT ? 4 : Math.round(graphics.guiWidth() - 4 - width * scale);
        // Until popMatrix, drawing happens in board space, where (0, 0) is the board's top-left
        // corner and units are scaled.
        graphics.pose().pushMatrix();
        graphics.pose().translate(x, 4);
        graphics.pose().scale(scale, scale);
        // The mouse is passed as -1, -1 so no slot is highlighted in the HUD.
        drawBingoBoardAt(graphics, font, -1, -1, 0, 0, board);
        int y = width + 2;
        graphics.text(font, Component.literal(timer), 0, y, 0xFFFFFFFF);
        // Blackout mode shows the timer but no per-team counts.
        if (gameMode != MatchType.GameMode.BLACKOUT) {
            for (LockoutTeam team : teams) {
                y += font.lineHeight + 1;
                // Recounted every frame by scanning all goals. Goals with no completed team never
                // match, because equals with null is false.
                long completed = board.getGoals().stream().filter(goal -> team.equals(goal.getCompletedTeam())).count();
                // Team colours are forced to full alpha for the text.
                graphics.text(font, Component.literal(String.join(", ", team.getPlayerNames()) + ": " + completed), 0, y, 0xFF000000 | team.getColor());
            }
        }
        graphics.pose().popMatrix();
    }
}
