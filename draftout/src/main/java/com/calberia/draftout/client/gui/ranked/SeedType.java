/*
 * An enum of seed types. Each constant carries a string id, a translation key and a sprite
 * Identifier in the draftout namespace. Lombok's @Getter generates getId(), getTranslationKey()
 * and getSprite(), and label() turns the key into display text through I18N. The ids, keys and
 * sprite paths follow the constant names, except for one sprite path. Adding a type needs all
 * three values in the constructor order id, key, sprite.
 */
package com.calberia.draftout.client.gui.ranked;

import com.calberia.draftout.I18N;

import lombok.Getter;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

@Getter
public enum SeedType {
    VILLAGE(
        "village",
        "screen.draftout.lobby_settings.seed_type.village",
        Identifier.fromNamespaceAndPath("draftout", "seed_types/village")
    ),
    SHIPWRECK(
        "shipwreck",
        "screen.draftout.lobby_settings.seed_type.shipwreck",
        Identifier.fromNamespaceAndPath("draftout", "seed_types/shipwreck")
    ),
    OUTPOST(
        "outpost",
        "screen.draftout.lobby_settings.seed_type.outpost",
        Identifier.fromNamespaceAndPath("draftout", "seed_types/outpost")
    ),
    SWAMP_HUT(
        "swamp_hut",
        "screen.draftout.lobby_settings.seed_type.swamp_hut",
        Identifier.fromNamespaceAndPath("draftout", "seed_types/swamp_hut")
    ),
    DESERT_TEMPLE(
        "desert_temple",
        "screen.draftout.lobby_settings.seed_type.desert_temple",
        Identifier.fromNamespaceAndPath("draftout", "seed_types/desert_temple")
    ),
    JUNGLE_TEMPLE(
        "jungle_temple",
        "screen.draftout.lobby_settings.seed_type.jungle_temple",
        Identifier.fromNamespaceAndPath("draftout", "seed_types/jungle_temple")
    ),
    IGLOO(
        "igloo",
        "screen.draftout.lobby_settings.seed_type.igloo",
        Identifier.fromNamespaceAndPath("draftout", "seed_types/igloo")
    ),
    /**
     * This is the one constant whose sprite path does not match its id: it points to
     * seed_types/mansion.
     */
    MISCELLANEOUS(
        "miscellaneous",
        "screen.draftout.lobby_settings.seed_type.miscellaneous",
        Identifier.fromNamespaceAndPath("draftout", "seed_types/mansion")
    );

    private final String id;
    private final String translationKey;
    private final Identifier sprite;

    SeedType(String id, String translationKey, Identifier sprite) {
        this.id = id;
        this.translationKey = translationKey;
        this.sprite = sprite;
    }

    /**
     * Builds a new Component from translationKey on every call; nothing is cached.
     */
    public Component label() {
        return I18N.of(translationKey);
    }
}
