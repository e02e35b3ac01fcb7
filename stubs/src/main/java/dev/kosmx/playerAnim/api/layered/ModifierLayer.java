// Stand-in of playerAnimator's ModifierLayer for this project's code (stubs/ host; not the real class).
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.layered.modifier.AbstractFadeModifier;

/** A layer of a player's animation stack holding the animation it plays (or none). */
public class ModifierLayer {
    private IAnimation animation;
    private AbstractFadeModifier fade;

    public IAnimation getAnimation() {
        return animation;
    }

    public void setAnimation(IAnimation animation) {
        this.animation = animation;
        this.fade = null;
    }

    /**
     * Switches to {@code next} (null: none) and blends from the old pose with {@code fade}; a fade
     * of length 0 is an instant switch, so none is kept.
     */
    public void replaceAnimationWithFade(AbstractFadeModifier fade, IAnimation next) {
        this.animation = next;
        this.fade = fade != null && fade.getLength() > 0 ? fade : null;
    }

    /** The fade still blending in the current animation, or null. */
    public AbstractFadeModifier getFade() {
        return fade;
    }
}
