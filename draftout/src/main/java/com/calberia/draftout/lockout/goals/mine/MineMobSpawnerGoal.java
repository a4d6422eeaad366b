/*
 * A mine-block goal whose getItems hands the parent the spawner and trial spawner items. It
 * returns no texture item stack. renderTexture draws the parent's rendering and then adds a 16 by
 * 16 overlay texture on top.
 */
package com.calberia.draftout.lockout.goals.mine;

import com.calberia.draftout.lockout.interfaces.MineBlockGoal;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jspecify.annotations.Nullable;

public class MineMobSpawnerGoal extends MineBlockGoal {
    private static final List<Item> ITEMS = List.of(
            Items.SPAWNER,
            Items.TRIAL_SPAWNER
    );

    public MineMobSpawnerGoal(String id, String data) {
        super(id, data);
    }

    @Override
    public @Nullable ItemStack getTextureItemStack() {
        return null;
    }

    @Override
    public List<Item> getItems() {
        return ITEMS;
    }

    private static final Identifier OVERLAY_TEXTURE = Identifier.fromNamespaceAndPath("draftout", "textures/custom/mine/overlay.png");

    @Override
    public boolean renderTexture(GuiGraphicsExtractor context, int x, int y, int tick)
    {
        // The parent draws first so the overlay blitted next lands on top of it.
        super.renderTexture(context, x, y, tick);

        // Copies the full 16 by 16 texture from its origin to a 16 by 16 area at x, y.
        context.blit(
                RenderPipelines.GUI_TEXTURED,
                OVERLAY_TEXTURE,
                x, y,
                0, 0,
                16, 16,
                16, 16
        );

        // Returns true whatever the parent's call returned.
        return true;
    }
}
