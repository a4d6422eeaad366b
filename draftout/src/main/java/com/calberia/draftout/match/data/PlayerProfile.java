/*
 * Turns a player's JSON from the backend into a profile, and that profile's base64 head PNG into a
 * game texture. parse maps absent or JSON-null optional keys to defaults, and withPreferredColors
 * copies every other field into a new profile. skin() goes through the shared SKIN_RENDERER, which
 * registers a player's texture with the texture manager the first time and hands back its id
 * afterwards. A head that is missing, empty or fails to decode shows the default head.
 */
package com.calberia.draftout.match.data;

import com.calberia.draftout.client.gui.ranked.SupporterTier;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

/** A player as the backend describes them: in a lobby, or the player's own profile. */
@Getter
@Accessors(fluent = true)
@AllArgsConstructor
public class PlayerProfile {
    public static final SkinRenderer SKIN_RENDERER = new SkinRenderer();

    private final UUID uuid;
    private final String username;
    /** The player's team colour in a lobby, -1 for none. */
    @Setter
    private int color;
    private int preferredColor1;
    private int preferredColor2;
    @Setter
    private @Nullable String apiKey;
    private @Nullable SupporterTier supporterTier;
    /** The ranked Elo, null while unranked. */
    private @Nullable Integer elo;
    /** The 8x8 head texture, a base64 PNG. */
    private @Nullable String headSkin;

    /**
     * uuid and username are required: a missing key throws, as does a uuid string that
     * UUID.fromString rejects. Other keys may be absent or JSON null, e.g. {"uuid": u, "username":
     * "a"} gives color and both preferred colours -1, SupporterTier.fromInt(0), and a null key,
     * Elo and head.
     */
    public static PlayerProfile parse(JsonObject json) {
        return new PlayerProfile(
                UUID.fromString(json.get("uuid").getAsString()),
                json.get("username").getAsString(),
                intOr(json, "color", -1),
                intOr(json, "preferredColor1", -1),
                intOr(json, "preferredColor2", -1),
                has(json, "apiKey") ? json.get("apiKey").getAsString() : null,
                SupporterTier.fromInt(intOr(json, "supporterTier", 0)),
                has(json, "elo") ? json.get("elo").getAsInt() : null,
                has(json, "headSkin") ? json.get("headSkin").getAsString() : null
        );
    }

    public PlayerProfile withPreferredColors(int preferredColor1, int preferredColor2) {
        return new PlayerProfile(this.uuid, this.username, this.color, preferredColor1, preferredColor2, this.apiKey,
                this.supporterTier, this.elo, this.headSkin);
    }

    /** The texture of the player's head: their own if the backend sent it, else the default one. */
    public Identifier skin() {
        // An empty string is treated like null and never reaches the decoder.
        if (this.headSkin == null || this.headSkin.isEmpty()) return SKIN_RENDERER.getDefaultSkin();
        try {
            return SKIN_RENDERER.getSkinTexture(this.uuid, this.headSkin);
        } catch (RuntimeException e) {
            return SKIN_RENDERER.getDefaultSkin();
        }
    }

    /**
     * False for a JSON null as well as for a missing key, so {"elo": null} reads as unranked.
     */
    private static boolean has(JsonObject json, String key) {
        JsonElement element = json.get(key);
        return element != null && !element.isJsonNull();
    }

    private static int intOr(JsonObject json, String key, int fallback) {
        return has(json, key) ? json.get(key).getAsInt() : fallback;
    }

    /** Makes the head textures of players from their 8x8 PNGs and keeps them by id. */
    public static class SkinRenderer {
        private static final Identifier DEFAULT_SKIN = Identifier.fromNamespaceAndPath("draftout", "textures/gui/default_head.png");

        /**
         * Keyed by draftout:skins/<uuid>; an entry means that texture is already registered with
         * the texture manager.
         */
        private final Map<Identifier, DynamicTexture> textures = new HashMap<>();

        public Identifier getDefaultSkin() {
            return DEFAULT_SKIN;
        }

        public Identifier getMySkin() {
            PlayerProfile me = SessionData.myProfile();
            return me != null ? me.skin() : DEFAULT_SKIN;
        }

        /** The texture of a player's head, made from its base64 PNG the first time. */
        public synchronized Identifier getSkinTexture(UUID player, String headSkin) {
            Identifier id = Identifier.fromNamespaceAndPath("draftout", "skins/" + player);
            if (!this.textures.containsKey(id)) {
                try {
                    NativeImage image = NativeImage.read(new ByteArrayInputStream(Base64.getDecoder().decode(headSkin)));
                    DynamicTexture texture = new DynamicTexture(() -> "skin_" + player, image);
                    Minecraft.getInstance().getTextureManager().register(id, texture);
                    // Stored only after registration succeeds, so a failed read leaves no entry.
                    this.textures.put(id, texture);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            return id;
        }

        public synchronized DynamicTexture getTexture(Identifier id) {
            return this.textures.get(id);
        }
    }
}
