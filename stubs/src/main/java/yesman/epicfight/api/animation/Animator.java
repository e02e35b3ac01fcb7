// Stand-in of Epic Fight's Animator for this project's code (stubs/ host; not the real class).
package yesman.epicfight.api.animation;

import java.util.LinkedHashMap;
import java.util.Map;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.StaticAnimation;

/** The animator of an entity patch: which animation each living motion plays. */
public class Animator {
    private final Map<LivingMotion, AnimationAccessor<? extends StaticAnimation>> livingAnimations = new LinkedHashMap<>();

    /** Binds the motion to the animation (replacing an earlier binding). */
    public void addLivingAnimation(LivingMotion motion, AnimationAccessor<? extends StaticAnimation> animation) {
        livingAnimations.put(motion, animation);
    }

    /** The animation bound to the motion, or null. */
    public AnimationAccessor<? extends StaticAnimation> getLivingAnimation(LivingMotion motion) {
        return livingAnimations.get(motion);
    }
}
