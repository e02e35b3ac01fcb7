// Stand-in of Epic Fight's AnimationPlayer for this project's code (stubs/ host; not the real class).
package yesman.epicfight.api.animation;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.StaticAnimation;

/** Plays one animation of a layer, until it ends. */
public class AnimationPlayer {
    private AnimationAccessor<? extends StaticAnimation> animation;
    private boolean end = true;

    public void setPlayAnimation(AnimationAccessor<? extends StaticAnimation> animation) {
        this.animation = animation;
        this.end = animation == null;
    }

    /** The animation being played, or null. */
    public AnimationAccessor<? extends StaticAnimation> getRealAnimation() {
        return animation;
    }

    public boolean isEnd() {
        return end;
    }
}
