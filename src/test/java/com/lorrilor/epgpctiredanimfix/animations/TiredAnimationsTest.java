/*
 * Looks up the three tired animations in AnimationManager under the epgpctiredanimfix namespace
 * and checks their repeat flags and type. It checks that a player's animator binds TIRED_IDLE and
 * TIRED_WALK to them, while a plain mob's animator has no binding for TIRED_IDLE.
 */
package com.lorrilor.epgpctiredanimfix.animations;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.lorrilor.testsupport.TestGame;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.types.MovementAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

class TiredAnimationsTest {
    private static AnimationManager.AnimationAccessor<?> registered(String path) {
        return AnimationManager.getInstance().byKey(new ResourceLocation("epgpctiredanimfix", path));
    }

    @Test
    void tiredAnimationsAreRegisteredAndBoundToPlayerAnimatorsOnly() {
        Animator playerAnimator = TestGame.patch(TestGame.player()).getAnimator();
        var opening = registered("biped/tired/tired_idle");
        var loop = registered("biped/tired/tired_loop");
        var walk = registered("biped/tired/tired_walk");
        assertFalse(opening.get().isRepeat());
        assertTrue(loop.get().isRepeat());
        assertInstanceOf(MovementAnimation.class, walk.get());

        // TIRED_IDLE is bound to the repeating loop, not to the one-shot opening; assertSame
        // requires the very same accessor object that the registry returns.
        assertSame(loop, playerAnimator.getLivingAnimation(TiredMotions.TIRED_IDLE));
        assertSame(walk, playerAnimator.getLivingAnimation(TiredMotions.TIRED_WALK));

        // A bare anonymous LivingEntityPatch around a zombie mob, given its own animator, shows
        // the tired motions are added to player animators only.
        Mob zombie = new Mob(new EntityType<>(new ResourceLocation("minecraft", "zombie")), TestGame.WORLD.getServerLevel());
        LivingEntityPatch<Mob> mobPatch = new LivingEntityPatch<>(zombie) {
        };
        mobPatch.initAnimator();
        assertNull(mobPatch.getAnimator().getLivingAnimation(TiredMotions.TIRED_IDLE));
    }
}
