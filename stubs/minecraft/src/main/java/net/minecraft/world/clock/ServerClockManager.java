// Stand-in for Minecraft's ServerClockManager: only what draftout uses.
package net.minecraft.world.clock;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.network.protocol.game.ClientboundSetTimePacket;

/** The clocks of a level: the ticks and rate of each. The host does not run them on. */
public class ServerClockManager {
    private final Map<Holder<WorldClock>, ClockState> clocks = new LinkedHashMap<>();
    private long gameTime;

    public ClientboundSetTimePacket createFullSyncPacket() {
        Map<Holder<WorldClock>, ClockNetworkState> states = new LinkedHashMap<>();
        this.clocks.forEach((clock, state) -> states.put(clock, new ClockNetworkState(state.totalTicks, 0.0F, state.rate)));
        return new ClientboundSetTimePacket(this.gameTime, states);
    }

    public void setTotalTicks(Holder<WorldClock> clock, long totalTicks) {
        this.clocks.computeIfAbsent(clock, ignored -> new ClockState()).totalTicks = totalTicks;
    }

    public void setRate(Holder<WorldClock> clock, float rate) {
        this.clocks.computeIfAbsent(clock, ignored -> new ClockState()).rate = rate;
    }

    private static final class ClockState {
        private long totalTicks;
        private float rate = 1.0F;
    }
}
