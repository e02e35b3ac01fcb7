// Stand-in of Epic Fight's MovementAnimation for this project's code (stubs/ host; not the real class).
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.model.Armature;

/** An animation played while moving (its speed follows the movement). */
public class MovementAnimation extends StaticAnimation {
    public MovementAnimation(boolean repeat, AnimationAccessor<? extends MovementAnimation> accessor, Armature armature) {
        super(repeat, accessor, armature);
    }
}
