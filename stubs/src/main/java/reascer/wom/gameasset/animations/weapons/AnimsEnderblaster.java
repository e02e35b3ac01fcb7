// Stand-in of Weapons of Miracles' AnimsEnderblaster for this project's code (stubs/ host; not the real class).
package reascer.wom.gameasset.animations.weapons;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.gameasset.Armatures;

/** The Enderblaster weapon's special attack animations (wom namespace). */
public final class AnimsEnderblaster {
    public static final AnimationAccessor<AttackAnimation> ENDERBLASTER_TWOHAND_PISTOLERO = attack("biped/skill/enderblaster_twohand_pistolero");
    public static final AnimationAccessor<AttackAnimation> ENDERBLASTER_ONEHAND_SHOOT_DASH = attack("biped/skill/enderblaster_onehand_shoot_dash");

    private static AnimationAccessor<AttackAnimation> attack(String path) {
        return new AnimationAccessor<>(new ResourceLocation("wom", path),
                accessor -> new AttackAnimation(accessor, Armatures.BIPED, false));
    }
}
