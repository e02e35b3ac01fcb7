// Stand-in of Weapons of Miracles' AnimsHerrscher for this project's code (stubs/ host; not the real class).
package reascer.wom.gameasset.animations.weapons;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.gameasset.Armatures;

/** The Herrscher weapon's special attack animation (wom namespace). */
public final class AnimsHerrscher {
    public static final AnimationAccessor<AttackAnimation> GESETZ_KRUMMEN = attack("biped/skill/gesetz_krummen");

    private static AnimationAccessor<AttackAnimation> attack(String path) {
        return new AnimationAccessor<>(new ResourceLocation("wom", path),
                accessor -> new AttackAnimation(accessor, Armatures.BIPED, false));
    }
}
