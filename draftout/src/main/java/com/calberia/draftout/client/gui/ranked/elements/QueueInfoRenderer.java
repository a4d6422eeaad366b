/*
 * Draws a line only while the shared server connection reports a queue. It shows the queue type's
 * localised name, an in-queue label and the time since queueing began, right-aligned in the top
 * right corner. The text is rebuilt on every call, so the timer advances each frame.
 */
package com.calberia.draftout.client.gui.ranked.elements;

import com.calberia.draftout.I18N;
import com.calberia.draftout.Utility;
import com.calberia.draftout.websocket.ServerConnection;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/** The line on every screen that says the player waits in a queue, and for how long. */
public final class QueueInfoRenderer {
    private static final int MARGIN = 4;

    private QueueInfoRenderer() {
    }

    private static Component text() {
        ServerConnection connection = ServerConnection.getInstance();
        return Component.empty()
                .append(I18N.of("match.draftout." + connection.queueType.name().toLowerCase(Locale.ROOT)))
                .append(": ")
                .append(I18N.of("screen.draftout.overlay.in_queue"))
                .append(" (" + Utility.msToTimer(System.currentTimeMillis() - connection.queueStartTimeMs, 0) + ")");
    }

    public static void render(GuiGraphicsExtractor graphics) {
        if (!ServerConnection.getInstance().queued()) return;
        var font = Minecraft.getInstance().font;
        Component text = text();
        // Subtracting the text width and the margin makes the text end 4 pixels from the right
        // edge. y uses the same 4-pixel margin from the top.
        graphics.text(font, text, graphics.guiWidth() - font.width(text) - MARGIN, MARGIN, 0xFFFFFFFF);
    }
}
