/*
 * Holds an inbox message and its optional punishment, both parsed from JSON objects, plus a page
 * of messages with its counters. renderedContent normalizes the content's line endings and fills
 * punishment placeholders. It then parses MiniMessage markup and passes the result through Gson
 * JSON into a Minecraft chat component. If that conversion fails, it falls back to plain text.
 * Records are immutable, so markRead returns a changed copy.
 */
package com.calberia.draftout.match.data;

import com.calberia.draftout.I18N;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.gson.GsonComponentSerializer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;

public record InboxMessage(
        long id,
        String type,
        String title,
        String content,
        long createdAt,
        boolean unread,
        Punishment punishment
) {
    private static final MiniMessage MINI_MESSAGE = MiniMessage.miniMessage();
    private static final GsonComponentSerializer GSON_SERIALIZER = GsonComponentSerializer.gson();
    /**
     * Uses the medium localized style of the default locale for the {when} placeholder.
     */
    private static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM);

    public static InboxMessage parse(JsonObject json) {
        JsonElement punishmentElement = json.get("punishment");
        // A missing or JSON-null punishment becomes null. Every other field is required: a missing
        // key makes json.get return null, and the getAs call then throws.
        Punishment punishment = punishmentElement == null || punishmentElement.isJsonNull()
                ? null
                : Punishment.parse(punishmentElement.getAsJsonObject());

        return new InboxMessage(
                json.get("id").getAsLong(),
                json.get("type").getAsString(),
                json.get("title").getAsString(),
                json.get("content").getAsString(),
                json.get("createdAt").getAsLong(),
                json.get("unread").getAsBoolean(),
                punishment
        );
    }

    /**
     * Copies every field except unread, which is forced to false.
     */
    public InboxMessage markRead() {
        return new InboxMessage(id, type, title, content, createdAt, false, punishment);
    }

    public Component renderedContent() {
        // CRLF is replaced first so that "a\r\nb" becomes "a\nb"; replacing lone '\r' first would
        // give "a\n\nb".
        String baked = content.replace("\r\n", "\n").replace('\r', '\n');
        if (punishment != null) {
            // Each substituted value is escaped so tags inside a reason show as text and do not
            // add formatting. Without a punishment, the placeholders stay as written.
            baked = baked.replace("{reason}", MINI_MESSAGE.escapeTags(punishment.reason))
                    .replace("{when}", MINI_MESSAGE.escapeTags(formatDateTime(punishment.createdAt)))
                    .replace("{duration}", MINI_MESSAGE.escapeTags(punishment.durationText()));
        }

        try {
            // MiniMessage builds an Adventure component, Gson turns it into JSON, and the vanilla
            // codec parses that JSON, which moves the text between the two component models.
            String json = GSON_SERIALIZER.serialize(MINI_MESSAGE.deserialize(baked));
            return ComponentSerialization.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(json)).getOrThrow();
        } catch (RuntimeException exception) {
            return Component.literal(baked);
        }
    }

    private static String formatDateTime(long timestamp) {
        // The epoch-millisecond timestamp is shown in the system default time zone.
        return DATE_TIME_FORMATTER.format(Instant.ofEpochMilli(timestamp).atZone(ZoneId.systemDefault()));
    }

    public static MessagePage parsePage(JsonObject json) {
        JsonArray array = json.getAsJsonArray("messages");
        List<InboxMessage> messages = new ArrayList<>();
        // Every element of "messages" must be a JSON object, or getAsJsonObject throws.
        array.forEach(element -> messages.add(parse(element.getAsJsonObject())));
        return new MessagePage(
                messages,
                json.get("page").getAsInt(),
                json.get("totalPages").getAsInt(),
                json.get("total").getAsInt(),
                json.get("unreadCount").getAsInt()
        );
    }

    public record MessagePage(List<InboxMessage> messages, int page, int totalPages, int total, int unreadCount) {
    }

    public record Punishment(String type, String reason, Long until, boolean isPermanent, long createdAt) {
        private static Punishment parse(JsonObject json) {
            // until is optional and becomes null when absent or JSON null; durationText then
            // reports an unknown duration unless the punishment is permanent.
            JsonElement untilElement = json.get("until");
            return new Punishment(
                    json.get("type").getAsString(),
                    json.get("reason").getAsString(),
                    untilElement == null || untilElement.isJsonNull() ? null : untilElement.getAsLong(),
                    json.get("isPermanent").getAsBoolean(),
                    json.get("createdAt").getAsLong()
            );
        }

        private String durationText() {
            if (isPermanent) {
                return I18N.of("screen.draftout.messages.duration.permanent").getString();
            }
            if (until == null) {
                return I18N.of("screen.draftout.messages.duration.unknown").getString();
            }

            // The difference is clamped to zero, so an expiry in the past gives no negative
            // duration.
            Duration remaining = Duration.ofMillis(Math.max(0L, until - System.currentTimeMillis()));
            long days = remaining.toDays();
            // Hours and minutes are remainders after the larger units: 1 day, 3 hours and 20
            // minutes give days 1, hours 3, minutes 20.
            long hours = remaining.minusDays(days).toHours();
            long minutes = remaining.minusDays(days).minusHours(hours).toMinutes();

            // For example, 90 minutes left gives days 0, hours 1 and minutes 30, so the hours text
            // is used with 1 and 30.
            if (days > 0) {
                return I18N.of("screen.draftout.messages.duration.days", days, hours).getString();
            }
            if (hours > 0) {
                return I18N.of("screen.draftout.messages.duration.hours", hours, minutes).getString();
            }
            // Less than a minute left, including an expired punishment, is shown as 1 minute.
            return I18N.of("screen.draftout.messages.duration.minutes", Math.max(1L, minutes)).getString();
        }
    }
}
