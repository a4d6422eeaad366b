// Stand-in for Minecraft's StructureStart: only what draftout uses.
package net.minecraft.world.level.levelgen.structure;

public record StructureStart(boolean valid) {
    public static final StructureStart INVALID_START = new StructureStart(false);

    public boolean isValid() {
        return this.valid;
    }
}
