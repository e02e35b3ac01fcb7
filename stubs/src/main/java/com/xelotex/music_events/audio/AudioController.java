// Stand-in of Music Events' AudioController for this project's code (stubs/ host; not the real class).
package com.xelotex.music_events.audio;

/**
 * The track Music Events plays and the one still fading out (null: none). Starting a track
 * fades out the one before; stopping fades out the current one until the fade finishes.
 */
public final class AudioController {
    public static String currentPlayingTrack;
    public static String fadingOutTrackName;

    public static synchronized void play(String track) {
        if (currentPlayingTrack != null && !currentPlayingTrack.equals(track)) {
            fadingOutTrackName = currentPlayingTrack;
        }
        currentPlayingTrack = track;
    }

    public static synchronized void stop() {
        if (currentPlayingTrack != null) {
            fadingOutTrackName = currentPlayingTrack;
            currentPlayingTrack = null;
        }
    }

    public static synchronized void finishFadeOut() {
        fadingOutTrackName = null;
    }
}
