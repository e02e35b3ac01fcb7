// Stand-in of Epic Fight's StaticAnimation for this project's code (stubs/ host; not the real class).
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.model.Armature;

/** An animation for an armature; it plays once or repeats. */
public class StaticAnimation {
    private final boolean repeat;
    private final AnimationAccessor<? extends StaticAnimation> accessor;

    public StaticAnimation(boolean repeat, AnimationAccessor<? extends StaticAnimation> accessor, Armature armature) {
        this.repeat = repeat;
        this.accessor = accessor;
    }

    public boolean isRepeat() {
        return repeat;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + (accessor == null ? null : accessor.registryName()) + "]";
    }
}
