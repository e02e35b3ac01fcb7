// Stand-in of Minecraft's Mth for this project's code (stubs/ host; not the real class).
package net.minecraft.util;

public final class Mth {
    /** clamp(int) */
    public static int m_14045_(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }

    /** clamp(float) */
    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    /** clamp(double) */
    public static double m_14008_(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    /** lerp(double): start + delta * (end - start). */
    public static double m_14139_(double delta, double start, double end) {
        return start + delta * (end - start);
    }
}
