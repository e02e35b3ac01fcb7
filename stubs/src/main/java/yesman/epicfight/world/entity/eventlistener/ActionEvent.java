// Stand-in of Epic Fight's ActionEvent for this project's code (stubs/ host; not the real class).
package yesman.epicfight.world.entity.eventlistener;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.MainFrameAnimation;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/** A player starts an action animation; whether it resets the action tick may be changed. */
public class ActionEvent<T extends PlayerPatch<?>> extends DetachablePlayerEvent<T> {
    private final AnimationAccessor<? extends MainFrameAnimation> animation;
    private boolean resetActionTick = true;

    public ActionEvent(T playerPatch, AnimationAccessor<? extends MainFrameAnimation> animation) {
        super(playerPatch);
        this.animation = animation;
    }

    public AnimationAccessor<? extends MainFrameAnimation> getAnimation() {
        return animation;
    }

    public boolean shouldResetActionTick() {
        return resetActionTick;
    }

    public void resetActionTick(boolean resetActionTick) {
        this.resetActionTick = resetActionTick;
    }
}
