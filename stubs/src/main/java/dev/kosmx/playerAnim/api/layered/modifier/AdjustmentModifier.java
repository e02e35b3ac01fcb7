// Stand-in of playerAnimator's AdjustmentModifier for this project's code (stubs/ host; not the real class).
package dev.kosmx.playerAnim.api.layered.modifier;

/** Adjusts the pose an animation gives (e.g. to follow where the player looks); can fade out. */
public class AdjustmentModifier {
    private boolean fadingOut;
    private int fadeOutLength;

    /** Starts fading the adjustment out over {@code length} ticks (0: at once). */
    public void fadeOut(int length) {
        fadingOut = true;
        fadeOutLength = Math.max(0, length);
    }

    public boolean isFadingOut() {
        return fadingOut;
    }

    public int getFadeOutLength() {
        return fadeOutLength;
    }
}
