/*
 * Shows a supporter tier's sprite at the given scale, with the tier's label as its hover tooltip.
 */
package com.calberia.draftout.client.gui.ranked.elements;

import com.calberia.draftout.client.gui.ranked.SupporterTier;

import net.minecraft.client.gui.components.Tooltip;

import org.jetbrains.annotations.NotNull;

public class TierSpriteWidget extends SpriteWidget {

    public TierSpriteWidget(@NotNull SupporterTier tier, float scale) {
        super(tier.getSprite(), scale);
        setTooltip(Tooltip.create(tier.getLabel()));
    }
}
