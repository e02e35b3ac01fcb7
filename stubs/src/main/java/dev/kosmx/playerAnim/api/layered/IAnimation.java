// Stand-in of playerAnimator's IAnimation for this project's code (stubs/ host; not the real class).
package dev.kosmx.playerAnim.api.layered;

/** An animation that can be played on a player's animation layer. */
public interface IAnimation {
    /** Whether the animation is still playing. */
    boolean isActive();
}
