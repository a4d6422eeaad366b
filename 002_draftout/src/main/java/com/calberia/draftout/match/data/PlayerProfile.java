package com.calberia.draftout.match.data;

import com.calberia.draftout.client.gui.ranked.SupporterTier;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import org.jspecify.annotations.Nullable;

/** A player as the backend describes them: in a lobby, or the player's own profile. */
@Getter
@Setter
@Accessors(fluent = true)
@AllArgsConstructor
public class PlayerProfile {
    private final UUID uuid;
    private final String username;
    /** The player's team colour in a lobby, -1 for none. */
    private int color;
    private int preferredColor1;
    private int preferredColor2;
    private @Nullable String apiKey;
    private @Nullable SupporterTier supporterTier;

    public static PlayerProfile parse(JsonObject json) {
        return new PlayerProfile(
                UUID.fromString(json.get("uuid").getAsString()),
                json.get("username").getAsString(),
                intOr(json, "color", -1),
                intOr(json, "preferredColor1", -1),
                intOr(json, "preferredColor2", -1),
                has(json, "apiKey") ? json.get("apiKey").getAsString() : null,
                SupporterTier.fromInt(intOr(json, "supporterTier", 0))
        );
    }

    public PlayerProfile withPreferredColors(int preferredColor1, int preferredColor2) {
        return new PlayerProfile(this.uuid, this.username, this.color, preferredColor1, preferredColor2, this.apiKey, this.supporterTier);
    }

    private static boolean has(JsonObject json, String key) {
        JsonElement element = json.get(key);
        return element != null && !element.isJsonNull();
    }

    private static int intOr(JsonObject json, String key, int fallback) {
        return has(json, key) ? json.get(key).getAsInt() : fallback;
    }
}
