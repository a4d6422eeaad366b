/*
 * An enum of team colors, each with a 24-bit RGB value, a translation key and a tier number. RED,
 * CYAN, PINK and LIME have tier 0, and two colors each have tiers 1, 2 and 3. label() tints the
 * translated name with rgb.
 */
package com.calberia.draftout.client.gui.ranked;

import com.calberia.draftout.I18N;

import lombok.Getter;

import net.minecraft.network.chat.Component;

@Getter
public enum TeamColor {
    RED(0xD94848, "color.draftout.red", 0),
    CYAN(0x3FB8BE, "color.draftout.cyan", 0),
    PINK(0xF7B8D8, "color.draftout.pink", 0),
    LIME(0x8FD452, "color.draftout.lime", 0),
    ORANGE(0xE06A1F, "color.draftout.orange", 1),
    GREEN(0x167A40, "color.draftout.green", 1),
    PURPLE(0x8E5FD1, "color.draftout.purple", 2),
    YELLOW(0xE6E650, "color.draftout.yellow", 2),
    BLUE(0x2A4FB0, "color.draftout.blue", 3),
    GOLD(0xE6A83A, "color.draftout.gold", 3);

    private final int rgb;
    private final String translationKey;
    private final int tier;

    TeamColor(int rgb, String translationKey, int tier) {
        this.rgb = rgb;
        this.translationKey = translationKey;
        this.tier = tier;
    }

    public Component label() {
        return I18N.of(translationKey).withColor(rgb);
    }

    /**
     * This is a linear scan for an exact match. The stored values have no alpha bits, so a value
     * such as 0xFFD94848 matches nothing and returns null.
     */
    public static TeamColor fromRgb(int rgb) {
        for (TeamColor color : values()) {
            if (color.rgb == rgb) {
                return color;
            }
        }
        return null;
    }

    /**
     * Substitutes fallback, which may itself be null, when no constant matches.
     */
    public static TeamColor fromRgb(int rgb, TeamColor fallback) {
        TeamColor color = fromRgb(rgb);
        return color != null ? color : fallback;
    }
}
