package com.lorrilor.epgpctiredanimfix.client;

import com.lorrilor.epgpctiredanimfix.animations.TiredMotions;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.client.forgeevent.UpdatePlayerMotionEvent;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * Switches the local player into the tired motion set on the client whenever
 * Paraglider has marked their stamina depleted.
 *
 * <p>The signal is read reflectively from Paraglider's
 * {@code Stamina.isDepleted()} via {@link ParagliderStateBridge}, so this mod
 * stays optional and never hard-depends on Paraglider.
 */
@Mod.EventBusSubscriber(modid = "epgpctiredanimfix", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class TiredMotionHandler {

    private TiredMotionHandler() {}

    /**
     * Whether held items should be hidden: stamina is depleted and no attack is
     * in progress.
     */
    public static boolean shouldHideHeldItems(PlayerPatch<?> playerPatch) {
        Player player = playerPatch.getOriginal();
        return ParagliderStateBridge.isDepleted(player) && !isAttackInProgress(playerPatch);
    }

    /** True while Epic Fight has any visible attack animation layer running. */
    private static boolean isAttackInProgress(PlayerPatch<?> playerPatch) {
        try {
            // The predicate is false only for a layer that is on, not ended and playing an
            // AttackAnimation. The negated result reports such a layer.
            boolean hasVisibleAttackLayer = !playerPatch.getClientAnimator().iterVisibleLayersUntilFalse(
                    layer -> layer.isOff()
                            || layer.animationPlayer.isEnd()
                            || !(layer.animationPlayer.getRealAnimation().get() instanceof AttackAnimation));
            if (hasVisibleAttackLayer) {
                return true;
            }
        } catch (RuntimeException ignored) {
            // Fall back to EntityState below.
        }

        // If no attack layer was found or the animator threw, Epic Fight's entity state decides. A
        // null state counts as not attacking.
        EntityState entityState = playerPatch.getEntityState();
        return entityState != null && entityState.attacking();
    }

    /**
     * True when Epic Fight reports an attack in progress or any action or input
     * lock; the tired motion override is skipped in that case.
     */
    public static boolean shouldBypassDepletedOverride(PlayerPatch<?> playerPatch) {
        // Any attacking hand bypasses the override before the entity state is read.
        if (playerPatch.getAttackingHand() != null) {
            return true;
        }

        EntityState entityState = playerPatch.getEntityState();
        // With no entity state there is no known lock, so the tired motion may apply.
        if (entityState == null) {
            return false;
        }
        return entityState.attacking()
                || entityState.inaction()
                || !entityState.canBasicAttack()
                || !entityState.canUseSkill()
                || !entityState.canUseItem();
    }

    @SubscribeEvent
    public static void onUpdateBaseMotion(UpdatePlayerMotionEvent.BaseLayer event) {
        PlayerPatch<?> playerPatch = event.getPlayerPatch();
        AbstractClientPlayer player = (AbstractClientPlayer) playerPatch.getOriginal();

        // The override applies only while Paraglider reports depletion and the player is not
        // swimming.
        if (!ParagliderStateBridge.isDepleted(player) || player.m_6069_()) {
            return;
        }

        if (shouldBypassDepletedOverride(playerPatch)) {
            return;
        }

        // The tired walk plays while the walk animation is moving; otherwise the tired idle plays.
        if (player.f_267362_.m_267780_()) {
            event.setMotion(TiredMotions.TIRED_WALK);
            return;
        }

        event.setMotion(TiredMotions.TIRED_IDLE);
    }
}
