/*
 * Parses a punishment inbox message from JSON and checks how its content placeholders are filled
 * from the punishment fields, including a permanent or missing end time.
 */
package com.calberia.draftout.match.data;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.time.Duration;

import org.junit.jupiter.api.Test;

class InboxMessageTest {
    /**
     * until and permanent are spliced in raw, so the string null becomes a JSON null; the reason
     * keeps its tags so the test can see it is inserted as plain text, not parsed.
     */
    private static InboxMessage ban(String until, boolean permanent) {
        return InboxMessage.parse(JsonParser.parseString("""
                {"id": 7, "type": "punishment", "title": "Banned", "createdAt": 0, "unread": true,
                 "content": "<red>Banned</red> for {reason} since {when}: {duration}",
                 "punishment": {"type": "ban", "reason": "<b>griefing</b>", "until": %s,
                                "isPermanent": %s, "createdAt": 1700000000000}}
                """.formatted(until, permanent)).getAsJsonObject());
    }

    @Test
    void punishmentFieldsAreFilledIntoTheContent() {
        // The end lies two days, three hours and thirty minutes ahead; the rendered duration stops
        // at hours, so the milliseconds the test itself takes can't change it.
        long until = System.currentTimeMillis() + Duration.ofDays(2).plusHours(3).plusMinutes(30).toMillis();
        String text = ban(String.valueOf(until), false).renderedContent().getString();

        assertTrue(text.startsWith("Banned for <b>griefing</b> since "), text);
        // The when placeholder is filled from the punishment's own createdAt, not the message's
        // createdAt of zero.
        assertTrue(text.contains("2023"), text);
        assertTrue(text.endsWith(": 2d 3h"), text);
    }

    @Test
    void permanentAndUnknownDurations() {
        assertTrue(ban("null", true).renderedContent().getString().endsWith(": Permanent"));
        // With no end time, the permanent flag alone picks Permanent over Unknown.
        assertTrue(ban("null", false).renderedContent().getString().endsWith(": Unknown"));
    }
}
