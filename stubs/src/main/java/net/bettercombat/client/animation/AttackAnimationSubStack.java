// Stand-in of Better Combat's attack animation sub-stack for this project's code (stubs/ host; not the real class).
package net.bettercombat.client.animation;

import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.api.layered.modifier.AbstractFadeModifier;
import dev.kosmx.playerAnim.api.layered.modifier.AdjustmentModifier;
import dev.kosmx.playerAnim.core.util.Ease;

/**
 * The attack animation layer Better Combat keeps on the client player: the layer, the adjustment
 * modifier applied to it, and an on/off switch.
 */
public class AttackAnimationSubStack {
    public final ModifierLayer base = new ModifierLayer();
    public final AdjustmentModifier adjustmentModifier = new AdjustmentModifier();
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Ends the attack animation, fading it out over {@code length} ticks. */
    public void stop(float length) {
        base.replaceAnimationWithFade(AbstractFadeModifier.standardFadeIn(Math.round(length), Ease.INOUTSINE), null);
    }
}
