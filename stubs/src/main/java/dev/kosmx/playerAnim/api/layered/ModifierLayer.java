// Stand-in of playerAnimator's ModifierLayer for this project's code (stubs/ host; not the real class).
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.layered.modifier.AbstractFadeModifier;

/** A layer of a player's animation stack holding the animation it plays (or none). */
public class ModifierLayer {
    private IAnimation animation;

    public IAnimation getAnimation() {
        return animation;
    }

    public void setAnimation(IAnimation animation) {
        this.animation = animation;
    }

    /** Switches to {@code next} (null: none); the fade is not kept. */
    public void replaceAnimationWithFade(AbstractFadeModifier fade, IAnimation next) {
        this.animation = next;
    }
}
