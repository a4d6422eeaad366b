// Stand-in for Minecraft's SoundEvents: only what draftout uses.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent UI_BUTTON_CLICK = register("ui.button.click");
    public static final SoundEvent VAULT_EJECT_ITEM = register("block.vault.eject_item");
    public static final SoundEvent VAULT_INSERT_ITEM = register("block.vault.insert_item");

    private SoundEvents() {
    }

    /**
     * Unlike Minecraft, no sound registry entry is made.
     */
    private static SoundEvent register(String name) {
        return new SoundEvent(Identifier.withDefaultNamespace(name));
    }
}
