// Stand-in of Epic Fight's DashAttackAnimation for this project's code (stubs/ host; not the real class).
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.model.Armature;

/** The basic attack made while sprinting. */
public class DashAttackAnimation extends AttackAnimation {
    public DashAttackAnimation(AnimationAccessor<? extends DashAttackAnimation> accessor, Armature armature) {
        super(accessor, armature, true);
    }
}
