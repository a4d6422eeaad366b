/*
 * An enum of three supporter tiers, numbered 1 to 3 by ordinal + 1. Each tier has a colored
 * translated label and a SpriteEntry. A 16x1024 texture splits into 1024/16 = 64 frames, so every
 * tier's sprite animates.
 */
package com.calberia.draftout.client.gui.ranked;

import com.calberia.draftout.I18N;

import java.awt.Color;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

@Getter
@RequiredArgsConstructor
public enum SupporterTier
{
    TIER_1(I18N.of("tooltip.draftout.supporter.tier_1").withColor(new Color(0xEE9C62).getRGB()),
        new SpriteEntry("supporter_1", 16, 1024)),
    TIER_2(I18N.of("tooltip.draftout.supporter.tier_2").withColor(new Color(0x9775D5).getRGB()),
        new SpriteEntry("supporter_2", 16, 1024)),
    TIER_3(I18N.of("tooltip.draftout.supporter.tier_3").withColor(new Color(0x0F8CA9).getRGB()),
        new SpriteEntry("supporter_3", 16, 1024));

    private final Component label;
    private final SpriteEntry sprite;

    /**
     * A null tier counts as tier 0. For example, TIER_2 passes for values up to 2 but fails for 3,
     * and null passes only for values of 0 or less.
     */
    public static boolean isAtLeast(@Nullable SupporterTier tier, int value)
    {
        if (tier == null)
            return value <= 0;

        return tier.ordinal() + 1 >= value;
    }

    public static @Nullable SupporterTier fromInt(int value)
    {
        // Only 1 to 3 map to a tier. Zero, negative values and values above the constant count
        // give null.
        if (value <= 0 || value > SupporterTier.values().length)
            return null;

        return SupporterTier.values()[value - 1];
    }
}
