// Stand-in of Epic Fight's LivingMotion for this project's code (stubs/ host; not the real class).
package yesman.epicfight.api.animation;

import yesman.epicfight.api.utils.ExtendableEnumManager;

/**
 * A motion a living entity can be in (idle, walk...), bound to an animation by each animator.
 * Enums implementing it take their ids from the shared {@link #ENUM_MANAGER}.
 */
public interface LivingMotion {
    ExtendableEnumManager<LivingMotion> ENUM_MANAGER = new ExtendableEnumManager<>();

    int universalOrdinal();
}
