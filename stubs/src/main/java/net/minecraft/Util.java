// Stand-in of Minecraft's Util for this project's code (stubs/ host; not the real class).
package net.minecraft;

public final class Util {
    /** getMillis: a monotonic clock in milliseconds. */
    public static long m_137550_() {
        return System.nanoTime() / 1_000_000L;
    }
}
