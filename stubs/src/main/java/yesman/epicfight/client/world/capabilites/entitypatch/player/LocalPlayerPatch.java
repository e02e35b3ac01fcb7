// Stand-in of Epic Fight's LocalPlayerPatch for this project's code (stubs/ host; not the real class).
package yesman.epicfight.client.world.capabilites.entitypatch.player;

import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.common.MinecraftForge;

import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.api.client.forgeevent.UpdatePlayerMotionEvent;
import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;
import yesman.epicfight.world.entity.eventlistener.SkillConsumeEvent;

/**
 * The patch of the client's own player. It is the player that the client's {@link ControlEngine}
 * acts for, and it picks its base motion each time {@link #updateMotion()} runs.
 */
public class LocalPlayerPatch extends PlayerPatch<LocalPlayer> {
    private LivingMotion currentLivingMotion = LivingMotions.IDLE;

    public LocalPlayerPatch(LocalPlayer original) {
        super(original);
        ControlEngine.getInstance().setPlayerPatch(this);
    }

    public LivingMotion getCurrentLivingMotion() {
        return currentLivingMotion;
    }

    /**
     * Picks the base motion (SWIM while swimming, WALK while moving, else IDLE), lets the
     * {@link UpdatePlayerMotionEvent.BaseLayer} listeners on the Forge bus change it, and plays the
     * animation bound to it on the base layer.
     */
    public void updateMotion() {
        LocalPlayer player = getOriginal();
        LivingMotion motion = player.m_6069_() ? LivingMotions.SWIM
                : player.f_267362_.m_267780_() ? LivingMotions.WALK
                : LivingMotions.IDLE;
        UpdatePlayerMotionEvent.BaseLayer event = new UpdatePlayerMotionEvent.BaseLayer(this, motion);
        MinecraftForge.EVENT_BUS.post(event);
        currentLivingMotion = event.getMotion();
        ClientAnimator animator = getClientAnimator();
        if (animator != null) {
            animator.playLivingMotion(currentLivingMotion);
        }
    }

    /**
     * The client's check before asking the server to run a skill: the SKILL_CONSUME_EVENT
     * listeners run and may change the amount or cancel; for stamina the (changed) amount must be
     * there. Nothing is spent. Returns whether the skill may be requested.
     */
    public boolean checkSkillResource(Skill skill, Skill.Resource resource, float amount) {
        SkillConsumeEvent event = new SkillConsumeEvent(this, skill, resource, amount);
        if (getEventListener().triggerEvents(PlayerEventListener.EventType.SKILL_CONSUME_EVENT, event)) {
            return false;
        }
        return resource != Skill.Resource.STAMINA || event.getAmount() <= getStamina();
    }
}
