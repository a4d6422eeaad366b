/*
 * Checks that a player wears a full armor set in which each of the four pieces is a different
 * material from a fixed six-material list, and draws a 2x2 icon of such a set. The four item lists
 * share one material order, so one index names the same material in each slot. In the live UI the
 * icon picks a new random set whenever the tick count crosses a cycle boundary, caching it in
 * instance fields. An export frame instead uses a fixed seed so its set never changes.
 */
package com.calberia.draftout.lockout.goals.wear_armor;

import com.calberia.draftout.DraftoutConfig;
import com.calberia.draftout.Lockout;
import com.calberia.draftout.lockout.icon.GoalIconFrame;
import com.calberia.draftout.lockout.icon.GoalIconFrameProvider;
import com.calberia.draftout.lockout.interfaces.WearArmorGoal;
import com.calberia.draftout.mixin.server.PlayerInventoryAccessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.stream.IntStream;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class WearUniqueArmorGoal extends WearArmorGoal implements GoalIconFrameProvider {

    /**
     * All four lists keep the same material order; satisfiedBy and randomArmorSet both depend on
     * an index meaning the same material in every list.
     */
    private static final List<Item> HELMETS = List.of(
            Items.LEATHER_HELMET,
            Items.COPPER_HELMET,
            Items.GOLDEN_HELMET,
            Items.CHAINMAIL_HELMET,
            Items.IRON_HELMET,
            Items.DIAMOND_HELMET
    );

    private static final List<Item> CHESTPLATES = List.of(
            Items.LEATHER_CHESTPLATE,
            Items.COPPER_CHESTPLATE,
            Items.GOLDEN_CHESTPLATE,
            Items.CHAINMAIL_CHESTPLATE,
            Items.IRON_CHESTPLATE,
            Items.DIAMOND_CHESTPLATE
    );

    private static final List<Item> LEGGINGS = List.of(
            Items.LEATHER_LEGGINGS,
            Items.COPPER_LEGGINGS,
            Items.GOLDEN_LEGGINGS,
            Items.CHAINMAIL_LEGGINGS,
            Items.IRON_LEGGINGS,
            Items.DIAMOND_LEGGINGS
    );

    private static final List<Item> BOOTS = List.of(
            Items.LEATHER_BOOTS,
            Items.COPPER_BOOTS,
            Items.GOLDEN_BOOTS,
            Items.CHAINMAIL_BOOTS,
            Items.IRON_BOOTS,
            Items.DIAMOND_BOOTS
    );

    /**
     * ITEMS and ARMOR_SLOTS are aligned by index: entry 0 is helmets and HEAD, through entry 3 as
     * boots and FEET.
     */
    private static final List<List<Item>> ITEMS = List.of(HELMETS, CHESTPLATES, LEGGINGS, BOOTS);
    private static final List<EquipmentSlot> ARMOR_SLOTS = List.of(
            EquipmentSlot.HEAD,
            EquipmentSlot.CHEST,
            EquipmentSlot.LEGS,
            EquipmentSlot.FEET
    );
    /**
     * A 16-unit item drawn at this scale spans 7 units (16 * 0.4375).
     */
    private static final float ICON_ITEM_SCALE = 0.4375f;
    /**
     * Used as both column and row offsets, giving item centers at 4.5 and 11.5 along each axis of
     * the icon.
     */
    private static final float[] ICON_ITEM_OFFSETS = new float[] {4.5f, 11.5f};
    /**
     * A fixed seed makes the exported icon show the same set every time.
     */
    private static final long EXPORT_ICON_SEED = 67L;

    /**
     * -1 matches no tick bucket, and the empty list also forces the first render to pick a set.
     */
    private int lastIconChange = -1;
    private List<Item> iconItems = List.of();

    public WearUniqueArmorGoal(String id, String data) {
        super(id, data);
    }

    @Override
    public boolean satisfiedBy(Inventory playerInventory) {
        Set<Integer> materials = new HashSet<>();
        for (int armorPiece = 0; armorPiece < ARMOR_SLOTS.size(); armorPiece++) {
            // Reads the slot through the mixin accessor; empty slots fail the goal immediately.
            ItemStack stack = ((PlayerInventoryAccessor) playerInventory).getEquipment().get(ARMOR_SLOTS.get(armorPiece));
            if (stack.isEmpty()) {
                return false;
            }

            int material = ITEMS.get(armorPiece).indexOf(stack.getItem());
            // A piece outside the list (index -1) or a material already used fails; for example,
            // iron helmet and iron boots both give index 4, so the second add returns false.
            if (material < 0 || !materials.add(material)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean renderTexture(GuiGraphicsExtractor context, int x, int y, int tick) {
        // Math.max keeps the divisor at least 1, so a cycleSpeed below 50 cannot divide by zero.
        // With cycleSpeed 1000, cycleTicks is 20 and tick 45 falls in bucket 2.
        int cycleTicks = Math.max(1, DraftoutConfig.getInstance().cycleSpeed / 50);
        int iconChange = tick / cycleTicks;
        if (iconItems.isEmpty() || lastIconChange != iconChange) {
            lastIconChange = iconChange;
            iconItems = randomArmorSet(Lockout.random);
        }

        renderIconItems(context, x, y, iconItems);
        return true;
    }

    private static void renderIconItems(GuiGraphicsExtractor context, int x, int y, List<Item> items) {
        for (int i = 0; i < items.size(); i++) {
            // i % 2 picks the column and i / 2 the row, so item 3 (boots) sits at (x + 11.5, y +
            // 11.5).
            float centerX = x + ICON_ITEM_OFFSETS[i % 2];
            float centerY = y + ICON_ITEM_OFFSETS[i / 2];

            context.pose().pushMatrix();
            try {
                context.pose().translate(centerX, centerY);
                context.pose().scale(ICON_ITEM_SCALE, ICON_ITEM_SCALE);
                // Shifting back by half of the 16-unit item after scaling centers it on the chosen
                // point.
                context.pose().translate(-8, -8);
                context.item(items.get(i).getDefaultInstance(), 0, 0);
            } finally {
                // Popping in finally keeps the pose stack balanced even if drawing an item throws.
                context.pose().popMatrix();
            }
        }
    }

    // Picks a different material for each armor piece
    private static List<Item> randomArmorSet(Random random) {
        // Shuffling the six material indices and taking the first four guarantees four distinct
        // materials.
        List<Integer> materials = new ArrayList<>(IntStream.range(0, HELMETS.size()).boxed().toList());
        Collections.shuffle(materials, random);

        return IntStream.range(0, ITEMS.size())
                .mapToObj(armorPiece -> ITEMS.get(armorPiece).get(materials.get(armorPiece)))
                .toList();
    }

    @Override
    public List<GoalIconFrame> getGoalIconFrames() {
        // A new Random with the fixed seed yields the same set on every call.
        List<Item> exportIconItems = randomArmorSet(new Random(EXPORT_ICON_SEED));
        return List.of(
                GoalIconFrame.of((context, font, x, y) -> renderIconItems(context, x, y, exportIconItems))
        );
    }

    @Override
    public List<Item> getItems() {
        // No items are returned, so this goal exposes an empty item list despite its armor lists.
        return Collections.emptyList();
    }
}
