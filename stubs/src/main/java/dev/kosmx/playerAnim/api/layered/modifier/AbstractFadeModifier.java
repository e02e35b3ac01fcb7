// Stand-in of playerAnimator's AbstractFadeModifier for this project's code (stubs/ host; not the real class).
package dev.kosmx.playerAnim.api.layered.modifier;

import dev.kosmx.playerAnim.core.util.Ease;

/** How one animation of a layer blends into the next: over a length in ticks, with an easing. */
public abstract class AbstractFadeModifier {
    /** A fade in over {@code length} ticks following {@code ease}. */
    public static AbstractFadeModifier standardFadeIn(int length, Ease ease) {
        return new AbstractFadeModifier() {
        };
    }
}
