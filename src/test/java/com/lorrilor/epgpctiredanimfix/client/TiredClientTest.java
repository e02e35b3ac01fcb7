/*
 * Checks the tired animation hooks on the client. With Paraglider stamina depleted, Epic Fight's
 * motion update picks tired walk or tired idle depending on the player's speed. Swimming, a set
 * attacking hand, an inaction entity state, or stamina that is not depleted keep the normal
 * motion. Held items are also left undrawn while tired, unless an attack animation is playing. The
 * fields are captured when each instance is built, and restore resets everything the tests touch,
 * then updates the motion so the next test starts idle.
 */
package com.lorrilor.epgpctiredanimfix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import com.lorrilor.epgpctiredanimfix.animations.TiredMotions;
import com.lorrilor.testsupport.TestGame;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import tictim.paraglider.api.stamina.Stamina;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.client.events.engine.RenderEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

class TiredClientTest {
    private final LocalPlayer player = TestGame.localPlayer();
    private final LocalPlayerPatch patch = EpicFightCapabilities.getLocalPlayerPatch(player);
    private final Stamina stamina = Stamina.get(player);
    /**
     * The main-hand item at construction time, put back by restore after the sword test replaces
     * it.
     */
    private final ItemStack held = player.m_21205_();

    @AfterEach
    void restore() {
        stamina.setDepleted(false);
        player.f_267362_.setSpeed(0.0F);
        player.setSwimming(false);
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        patch.setAttackingHand(null);
        patch.setEntityState(EntityState.DEFAULT_STATE);
        // Clears any attack animation that the held-item test left on the client animator.
        patch.getClientAnimator().playAnimation(null);
        patch.updateMotion();
    }

    @Test
    void depletedStaminaMakesTheBaseMotionTired() {
        stamina.setDepleted(true);
        // A speed of 0.5 gives the walking motion here; speed 0 below gives idle.
        player.f_267362_.setSpeed(0.5F);
        patch.updateMotion();
        assertEquals(TiredMotions.TIRED_WALK, patch.getCurrentLivingMotion());
        // Checks the animation actually on the base layer, not only the motion value.
        assertEquals(new ResourceLocation("epgpctiredanimfix", "biped/tired/tired_walk"),
                patch.getClientAnimator().getBaseLayer().animationPlayer.getRealAnimation().registryName());

        player.f_267362_.setSpeed(0.0F);
        patch.updateMotion();
        assertEquals(TiredMotions.TIRED_IDLE, patch.getCurrentLivingMotion());
    }

    @ParameterizedTest
    @ValueSource(strings = {"swimming", "attacking hand", "inaction", "stamina not depleted"})
    void tiredMotionIsNotChosen(String state) {
        // Stamina is depleted in every case but the last, so each of the other cases shows a state
        // that outranks tiredness.
        stamina.setDepleted(!state.equals("stamina not depleted"));
        switch (state) {
            case "swimming" -> player.setSwimming(true);
            case "attacking hand" -> patch.setAttackingHand(InteractionHand.MAIN_HAND);
            case "inaction" -> patch.setEntityState(new EntityState(false, true, true, true, true));
            default -> { }
        }
        patch.updateMotion();
        // Speed is 0 in every case, so all cases but swimming expect plain IDLE.
        assertEquals(state.equals("swimming") ? LivingMotions.SWIM : LivingMotions.IDLE, patch.getCurrentLivingMotion());
    }

    @Test
    void heldItemsAreNotDrawnWhileTiredUnlessAttacking() {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(TestGame.SWORD));
        List<ItemStack> sword = List.of(player.m_21205_());
        // renderEntity is expected to answer the items it draws; with full stamina the sword is
        // among them.
        assertEquals(sword, RenderEngine.getInstance().renderEntity(patch, 0.0F));

        stamina.setDepleted(true);
        assertEquals(List.of(), RenderEngine.getInstance().renderEntity(patch, 0.0F));

        // An attack animation playing on the client animator brings the sword back while still
        // depleted.
        patch.getClientAnimator().playAnimation(new AnimationAccessor<AttackAnimation>(
                new ResourceLocation("epicfight", "biped/combat/sword_auto1"), accessor -> new AttackAnimation(accessor, Armatures.BIPED, true)));
        assertEquals(sword, RenderEngine.getInstance().renderEntity(patch, 0.0F));
    }
}
