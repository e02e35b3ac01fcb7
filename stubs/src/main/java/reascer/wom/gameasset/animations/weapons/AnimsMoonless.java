// Stand-in of Weapons of Miracles' AnimsMoonless for this project's code (stubs/ host; not the real class).
package reascer.wom.gameasset.animations.weapons;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.gameasset.Armatures;

/** The Moonless weapon's special attack animations (wom namespace). */
public final class AnimsMoonless {
    public static final AnimationAccessor<AttackAnimation> MOONLESS_BYPASS = attack("biped/skill/moonless_bypass");
    public static final AnimationAccessor<AttackAnimation> MOONLESS_REVERSED_BYPASS = attack("biped/skill/moonless_reversed_bypass");

    private static AnimationAccessor<AttackAnimation> attack(String path) {
        return new AnimationAccessor<>(new ResourceLocation("wom", path),
                accessor -> new AttackAnimation(accessor, Armatures.BIPED, false));
    }
}
