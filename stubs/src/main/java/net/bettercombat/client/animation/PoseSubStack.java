// Stand-in of a Better Combat pose sub-stack for this project's code (stubs/ host; not the real class).
package net.bettercombat.client.animation;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;

/**
 * One of the held-item pose layers Better Combat keeps on the client player (main/off hand, body
 * and item): the layer, the pose last applied, whether it used the body channel, and an on/off
 * switch.
 */
public class PoseSubStack {
    public final ModifierLayer base = new ModifierLayer();
    public IAnimation lastPose;
    public boolean lastAnimationUsesBodyChannel;
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
