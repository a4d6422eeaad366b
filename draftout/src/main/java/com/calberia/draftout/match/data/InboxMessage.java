/*
 * Turns inbox JSON into immutable records: single messages, pages of messages and optional
 * punishment details. renderedContent fills punishment placeholders into the message text. It then
 * converts the MiniMessage markup into a vanilla chat Component by way of Adventure's Gson JSON
 * form. Because the record cannot change, markRead returns a replacement copy.
 */
package com.calberia.draftout.match.data;

import com.calberia.draftout.Utility;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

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

/**
 * A message in the player's inbox, optionally tied to a punishment.
 */
public record InboxMessage(
        long id,
        String type,
        String title,
        String content,
        long createdAt,
        boolean unread,
        Punishment punishment
) {
    /**
     * The formatter uses a medium-length localized style, and the time zone is supplied on each
     * call by formatDateTime.
     */
    private static final MiniMessage MINI_MESSAGE = MiniMessage.miniMessage();
    private static final GsonComponentSerializer GSON_SERIALIZER = GsonComponentSerializer.gson();
    private static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM);

    /**
     * A punishment that is absent and one that is JSON null both give a null punishment. Every
     * other key is required, and a missing one makes get return null, which then throws a
     * NullPointerException.
     */
    public static InboxMessage parse(JsonObject json) {
        JsonElement punishmentElement = json.get("punishment");
        Punishment punishment = punishmentElement != null && !punishmentElement.isJsonNull()
                ? Punishment.parse(punishmentElement.getAsJsonObject()) : null;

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
     * Callers must store the returned copy in place of the original, because this instance keeps
     * unread unchanged.
     */
    public InboxMessage markRead() {
        return new InboxMessage(this.id, this.type, this.title, this.content, this.createdAt, false, this.punishment);
    }

    public Component renderedContent() {
        // "\r\n" is replaced first, so a Windows line break becomes one newline and not two.
        String baked = this.content.replace("\r\n", "\n").replace('\r', '\n');

        if (this.punishment != null) {
            // Each value is tag-escaped, so a reason containing "<red>" shows literally instead of
            // being read as MiniMessage styling.
            baked = baked
                    .replace("{reason}", MINI_MESSAGE.escapeTags(this.punishment.reason()))
                    .replace("{when}", MINI_MESSAGE.escapeTags(formatDateTime(this.punishment.createdAt())))
                    .replace("{duration}", MINI_MESSAGE.escapeTags(Utility.formatRemainingDuration(this.punishment.until(), this.punishment.isPermanent())));
        }

        // The component goes from MiniMessage to an Adventure component, then to a Gson JSON
        // string, and is finally decoded by the vanilla Component codec.
        try {
            String json = GSON_SERIALIZER.serialize(MINI_MESSAGE.deserialize(baked));

            return ComponentSerialization.CODEC
                    .parse(JsonOps.INSTANCE, JsonParser.parseString(json))
                    .getOrThrow();
        } catch (RuntimeException exception) {
            // Any markup or decode failure falls back to the baked text unstyled, with its tags
            // visible.
            return Component.literal(baked);
        }
    }

    private static String formatDateTime(long timestamp) {
        // The timestamp is read as epoch milliseconds and shown in the system's default time zone.
        return DATE_TIME_FORMATTER.format(Instant.ofEpochMilli(timestamp).atZone(ZoneId.systemDefault()));
    }

    public static MessagePage parsePage(JsonObject json) {
        JsonArray array = json.getAsJsonArray("messages");
        List<InboxMessage> messages = new ArrayList<>();
        for (JsonElement element : array) {
            messages.add(parse(element.getAsJsonObject()));
        }

        return new MessagePage(
                messages,
                json.get("page").getAsInt(),
                json.get("totalPages").getAsInt(),
                json.get("total").getAsInt(),
                json.get("unreadCount").getAsInt()
        );
    }

    public record MessagePage(
            List<InboxMessage> messages,
            int page,
            int totalPages,
            int total,
            int unreadCount
    ) {
    }

    /**
     * until is a boxed Long, so it can be null when the JSON omits it or holds null.
     */
    public record Punishment(String type, String reason, Long until, boolean isPermanent, long createdAt) {
        private static Punishment parse(JsonObject json) {
            JsonElement untilElement = json.get("until");
            return new Punishment(
                    json.get("type").getAsString(),
                    json.get("reason").getAsString(),
                    untilElement != null && !untilElement.isJsonNull() ? untilElement.getAsLong() : null,
                    json.get("isPermanent").getAsBoolean(),
                    json.get("createdAt").getAsLong()
            );
        }
    }
}
