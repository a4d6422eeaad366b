// Stand-in for Minecraft's ServerLevelAccessor: only what draftout uses.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface ServerLevelAccessor {
    ServerLevel getLevel();
}
