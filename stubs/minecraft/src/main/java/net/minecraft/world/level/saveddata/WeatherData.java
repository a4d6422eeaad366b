// Stand-in for Minecraft's WeatherData: only what draftout uses.
package net.minecraft.world.level.saveddata;

/** Whether it rains and thunders. */
public class WeatherData {
    private boolean raining;
    private boolean thundering;

    public boolean isRaining() {
        return this.raining;
    }

    public void setRaining(boolean raining) {
        this.raining = raining;
    }

    public boolean isThundering() {
        return this.thundering;
    }

    public void setThundering(boolean thundering) {
        this.thundering = thundering;
    }
}
