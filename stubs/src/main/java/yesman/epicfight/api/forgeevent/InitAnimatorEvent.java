// Stand-in of Epic Fight's InitAnimatorEvent for this project's code (stubs/ host; not the real class).
package yesman.epicfight.api.forgeevent;

import net.minecraftforge.eventbus.api.Event;

import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Posted on the Forge bus when an entity patch has built its animator, to bind more motions. */
public class InitAnimatorEvent extends Event {
    private final LivingEntityPatch<?> entityPatch;
    private final Animator animator;

    public InitAnimatorEvent(LivingEntityPatch<?> entityPatch, Animator animator) {
        this.entityPatch = entityPatch;
        this.animator = animator;
    }

    public LivingEntityPatch<?> getEntityPatch() {
        return entityPatch;
    }

    public Animator getAnimator() {
        return animator;
    }
}
