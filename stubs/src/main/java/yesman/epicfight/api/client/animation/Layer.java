// Stand-in of Epic Fight's client animation Layer for this project's code (stubs/ host; not the real class).
package yesman.epicfight.api.client.animation;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.StaticAnimation;

/** One layer of a client animator; it plays an animation, or is off. */
public class Layer {
    public final AnimationPlayer animationPlayer = new AnimationPlayer();
    private boolean off = true;

    /** Plays the animation on this layer (a null animation turns the layer off). */
    public void playAnimation(AnimationAccessor<? extends StaticAnimation> animation) {
        animationPlayer.setPlayAnimation(animation);
        off = animation == null;
    }

    public boolean isOff() {
        return off;
    }
}
