// Stand-in of Epic Fight's EpicFightDamageSource for this project's code (stubs/ host; not the real class).
package yesman.epicfight.world.damagesource;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.StaticAnimation;

/** A damage source that also knows the animation that dealt the hit. */
public class EpicFightDamageSource extends DamageSource {
    private final AnimationAccessor<? extends StaticAnimation> animation;

    public EpicFightDamageSource(String type, Entity entity, AnimationAccessor<? extends StaticAnimation> animation) {
        super(type, entity);
        this.animation = animation;
    }

    /** The animation that dealt the hit, or null. */
    public AnimationAccessor<? extends StaticAnimation> getAnimation() {
        return animation;
    }
}
