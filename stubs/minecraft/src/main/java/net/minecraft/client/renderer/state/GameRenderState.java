// Stand-in for Minecraft's GameRenderState: only what draftout uses.
package net.minecraft.client.renderer.state;

import net.minecraft.client.renderer.state.level.LevelRenderState;

/** What a frame draws, gathered before drawing. */
public class GameRenderState {
    public final LevelRenderState levelRenderState = new LevelRenderState();
}
