// Stand-in of Weapons of Miracles' AnimsNapoleon for this project's code (stubs/ host; not the real class).
package reascer.wom.gameasset.animations.weapons;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.gameasset.Armatures;

/** The Napoleon weapon's special attack animation (wom namespace). */
public final class AnimsNapoleon {
    public static final AnimationAccessor<AttackAnimation> NAPOLEON_AUSTERLITZ = attack("biped/skill/napoleon_austerlitz");

    private static AnimationAccessor<AttackAnimation> attack(String path) {
        return new AnimationAccessor<>(new ResourceLocation("wom", path),
                accessor -> new AttackAnimation(accessor, Armatures.BIPED, false));
    }
}
