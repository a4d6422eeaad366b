/*
 * Maps Elo ratings onto an ordered ladder of ranks. Each rank holds a display name, a minimum Elo,
 * an opaque ARGB colour taken from its tier's base colour, and a sprite. getFromElo and next both
 * depend on the constants being declared in ascending minElo order: the first is searched from the
 * top down, the second from the bottom up.
 */
package com.calberia.draftout.match.data;

import com.calberia.draftout.client.gui.ranked.SpriteEntry;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

import net.minecraft.util.ARGB;

@Getter
@AllArgsConstructor
public enum DraftoutRank {
    /**
     * ARGB.color with 0xFF as the alpha pins every rank colour to full opacity, whatever the Color
     * object carries in its top byte.
     */
    SILVERFISH_1("Silverfish I", 0, ARGB.color(0xFF, Colors.SILVERFISH_COLOR.getRGB()), new SpriteEntry("silverfish_1", 16, 16)),
    SILVERFISH_2("Silverfish II", 100, ARGB.color(0xFF, Colors.SILVERFISH_COLOR.getRGB()), new SpriteEntry("silverfish_2", 16, 16)),
    SILVERFISH_3("Silverfish III", 200, ARGB.color(0xFF, Colors.SILVERFISH_COLOR.getRGB()), new SpriteEntry("silverfish_3", 16, 16)),
    SILVERFISH_4("Silverfish IV", 300, ARGB.color(0xFF, Colors.SILVERFISH_COLOR.getRGB()), new SpriteEntry("silverfish_4", 16, 16)),
    SILVERFISH_5("Silverfish V", 400, ARGB.color(0xFF, Colors.SILVERFISH_COLOR.getRGB()), new SpriteEntry("silverfish_5", 16, 16)),

    SLIME_1("Slime I", 500, ARGB.color(0xFF, Colors.SLIME_COLOR.getRGB()), new SpriteEntry("slime_1", 16, 16)),
    SLIME_2("Slime II", 600, ARGB.color(0xFF, Colors.SLIME_COLOR.getRGB()), new SpriteEntry("slime_2", 16, 16)),
    SLIME_3("Slime III", 700, ARGB.color(0xFF, Colors.SLIME_COLOR.getRGB()), new SpriteEntry("slime_3", 16, 16)),
    SLIME_4("Slime IV", 800, ARGB.color(0xFF, Colors.SLIME_COLOR.getRGB()), new SpriteEntry("slime_4", 16, 16)),
    SLIME_5("Slime V", 900, ARGB.color(0xFF, Colors.SLIME_COLOR.getRGB()), new SpriteEntry("slime_5", 16, 16)),

    VEX_1("Vex I", 1000, ARGB.color(0xFF, Colors.VEX_COLOR.getRGB()), new SpriteEntry("vex_1", 17, 17)),
    VEX_2("Vex II", 1100, ARGB.color(0xFF, Colors.VEX_COLOR.getRGB()), new SpriteEntry("vex_2", 17, 17)),
    VEX_3("Vex III", 1200, ARGB.color(0xFF, Colors.VEX_COLOR.getRGB()), new SpriteEntry("vex_3", 17, 17)),

    EVOKER_1("Evoker I", 1300, ARGB.color(0xFF, Colors.EVOKER_COLOR.getRGB()), new SpriteEntry("evoker_1", 16, 16)),
    EVOKER_2("Evoker II", 1400, ARGB.color(0xFF, Colors.EVOKER_COLOR.getRGB()), new SpriteEntry("evoker_2", 16, 16)),
    EVOKER_3("Evoker III", 1500, ARGB.color(0xFF, Colors.EVOKER_COLOR.getRGB()), new SpriteEntry("evoker_3", 16, 16)),

    PHANTOM_1("Phantom I", 1600, ARGB.color(0xFF, Colors.PHANTOM_COLOR.getRGB()), new SpriteEntry("phantom_1", 16, 1024)),
    PHANTOM_2("Phantom II", 1700, ARGB.color(0xFF, Colors.PHANTOM_COLOR.getRGB()), new SpriteEntry("phantom_2", 16, 1024)),

    GUARDIAN_1("Guardian I", 1800, ARGB.color(0xFF, Colors.GUARDIAN_COLOR.getRGB()), new SpriteEntry("guardian_1", 16, 1024)),
    GUARDIAN_2("Guardian II", 1900, ARGB.color(0xFF, Colors.GUARDIAN_COLOR.getRGB()), new SpriteEntry("guardian_2", 16, 1024)),

    WARDEN("Warden", 2000, ARGB.color(0xFF, Colors.WARDEN_COLOR.getRGB()), new SpriteEntry("warden", 16, 1024));

    private final String displayName;
    private final int minElo;
    private final int color;
    private final SpriteEntry sprite;

    /**
     * The reversed order puts the highest minElo first, so the first rank whose threshold is met
     * is the highest rank reached.
     */
    private static final List<DraftoutRank> RANKS = Arrays.stream(DraftoutRank.values()).toList().reversed();

    /**
     * For an Elo of 1350, the top-down scan skips Warden through Vex III and stops at Evoker I,
     * whose minimum is 1300. Exact thresholds count as reached, so 500 gives Slime I.
     */
    public static DraftoutRank getFromElo(int elo) {
        for (var rank : RANKS) {
            if (elo >= rank.minElo)
                return rank;
        }
        // This is reached only when the Elo is below every threshold, that is, when it is
        // negative.
        return SILVERFISH_1;
    }

    /**
     * Returns the first constant in declaration order with a higher minimum, so Slime V gives Vex
     * I. Warden has no higher rank, so it gives null.
     */
    public DraftoutRank next() {
        for (var rank : DraftoutRank.values()) {
            if (rank.minElo > this.minElo)
                return rank;
        }
        return null;
    }

    // Base colours of each rank tier
    public static class Colors {
        public static final Color SILVERFISH_COLOR = new Color(0xacb1b4);
        public static final Color SLIME_COLOR = new Color(0x77b07d);
        public static final Color VEX_COLOR = new Color(0xa7c6d7);
        public static final Color EVOKER_COLOR = new Color(0xd7d284);
        public static final Color PHANTOM_COLOR = new Color(0x5970c0);
        public static final Color GUARDIAN_COLOR = new Color(0x36775f);
        public static final Color WARDEN_COLOR = new Color(0x1cceda);
    }
}
