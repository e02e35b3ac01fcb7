// Stand-in of playerAnimator's Ease for this project's code (stubs/ host; not the real class).
package dev.kosmx.playerAnim.core.util;

/** Easing curves of fades. */
public enum Ease {
    INOUTSINE
}
