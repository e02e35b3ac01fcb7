// Stand-in of Epic Fight's UpdatePlayerMotionEvent for this project's code (stubs/ host; not the real class).
package yesman.epicfight.api.client.forgeevent;

import net.minecraftforge.eventbus.api.Event;

import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/** Posted on the Forge bus when a client player patch picks its motion; listeners may change it. */
public abstract class UpdatePlayerMotionEvent extends Event {
    private final PlayerPatch<?> playerPatch;
    private LivingMotion motion;

    protected UpdatePlayerMotionEvent(PlayerPatch<?> playerPatch, LivingMotion motion) {
        this.playerPatch = playerPatch;
        this.motion = motion;
    }

    public PlayerPatch<?> getPlayerPatch() {
        return playerPatch;
    }

    public LivingMotion getMotion() {
        return motion;
    }

    public void setMotion(LivingMotion motion) {
        this.motion = motion;
    }

    /** The motion of the base layer. */
    public static class BaseLayer extends UpdatePlayerMotionEvent {
        public BaseLayer(PlayerPatch<?> playerPatch, LivingMotion motion) {
            super(playerPatch, motion);
        }
    }
}
