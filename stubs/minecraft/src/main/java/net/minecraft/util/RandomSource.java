// Stand-in for Minecraft's RandomSource: only what draftout uses.
package net.minecraft.util;

/** Random numbers from a seed: the same seed gives the same rolls. */
public interface RandomSource {
    float nextFloat();

    int nextInt(int bound);

    static RandomSource create(long seed) {
        java.util.Random random = new java.util.Random(seed);
        return new RandomSource() {
            @Override
            public float nextFloat() {
                return random.nextFloat();
            }

            @Override
            public int nextInt(int bound) {
                return random.nextInt(bound);
            }
        };
    }
}
