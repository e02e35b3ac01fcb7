// Stand-in of playerAnimator's AdjustmentModifier for this project's code (stubs/ host; not the real class).
package dev.kosmx.playerAnim.api.layered.modifier;

/** Adjusts the pose an animation gives (e.g. to follow where the player looks); can fade out. */
public class AdjustmentModifier {
    private boolean fadingOut;

    /** Starts fading the adjustment out over {@code length} ticks. */
    public void fadeOut(int length) {
        fadingOut = true;
    }

    public boolean isFadingOut() {
        return fadingOut;
    }
}
