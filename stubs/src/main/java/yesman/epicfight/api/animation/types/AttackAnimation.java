// Stand-in of Epic Fight's AttackAnimation for this project's code (stubs/ host; not the real class).
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.model.Armature;

/** An attack animation; a basic attack one is part of a weapon's combo (or a dash/jump attack). */
public class AttackAnimation extends MainFrameAnimation {
    private final boolean basicAttack;

    public AttackAnimation(AnimationAccessor<? extends AttackAnimation> accessor, Armature armature, boolean basicAttack) {
        super(accessor, armature);
        this.basicAttack = basicAttack;
    }

    public boolean isBasicAttackAnimation() {
        return basicAttack;
    }
}
