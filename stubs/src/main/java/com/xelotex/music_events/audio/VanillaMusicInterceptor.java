// Stand-in of Music Events' VanillaMusicInterceptor for this project's code (stubs/ host; not the real class).
package com.xelotex.music_events.audio;

/** Holds whether Minecraft's own music is kept from playing. */
public final class VanillaMusicInterceptor {
    public static boolean disableVanillaMusic;
}
