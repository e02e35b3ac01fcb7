// Stand-in of Epic Fight's AirSlashAnimation for this project's code (stubs/ host; not the real class).
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.model.Armature;

/** The basic attack made while airborne. */
public class AirSlashAnimation extends AttackAnimation {
    public AirSlashAnimation(AnimationAccessor<? extends AirSlashAnimation> accessor, Armature armature) {
        super(accessor, armature, true);
    }
}
