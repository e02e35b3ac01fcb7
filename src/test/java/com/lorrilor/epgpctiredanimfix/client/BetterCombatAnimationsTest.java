/*
 * Checks that with Epic Fight's battle mode on, a world tick and a render pre-event each strip
 * Better Combat's main-hand pose and attack animation, and that leaving battle mode turns those
 * layers back on. A second case turns the client option off and expects the animations to stay.
 * Each instance reads the battle-mode flag when it is built, and restore puts that flag back
 * afterwards.
 */
package com.lorrilor.epgpctiredanimfix.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.lorrilor.testsupport.TestGame;

import dev.kosmx.playerAnim.api.layered.IAnimation;

import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

class BetterCombatAnimationsTest {
    /**
     * One shared instance, so assertSame can prove that the very animation set here is still in
     * place, not a replacement.
     */
    private static final IAnimation SWING = () -> true;

    private final LocalPlayer player = TestGame.localPlayer();
    private final PlayerPatch<?> patch = EpicFightCapabilities.getPlayerPatch(player);
    /**
     * Read before any test touches the mode, so restore can hand the next test the state it
     * started with.
     */
    private final boolean battleMode = patch.isEpicFightMode();

    @AfterEach
    void restore() {
        patch.setEpicFightMode(battleMode);
        // The tick lets the restored mode take effect before the next test runs.
        TestGame.WORLD.tick();
    }

    /** Better Combat starts its main-hand pose and an attack animation. */
    private void playBetterCombat() {
        // Every field that the battle-mode handling is expected to clear is given a value here, so
        // each assertion below has something to see reset.
        player.mainHandBodyPose.base.setAnimation(SWING);
        player.mainHandBodyPose.lastPose = SWING;
        player.mainHandBodyPose.lastAnimationUsesBodyChannel = true;
        player.attackAnimation.base.setAnimation(SWING);
    }

    @Test
    void betterCombatAnimationsAreEmptiedInBattleModeAndComeBackOutsideIt() {
        patch.setEpicFightMode(true);
        playBetterCombat();
        TestGame.WORLD.tick();
        assertFalse(player.mainHandBodyPose.isEnabled());
        assertNull(player.mainHandBodyPose.base.getAnimation());
        assertNull(player.mainHandBodyPose.lastPose);
        assertFalse(player.mainHandBodyPose.lastAnimationUsesBodyChannel);
        assertFalse(player.attackAnimation.isEnabled());
        assertNull(player.attackAnimation.base.getAnimation());
        // Beyond being emptied, the attack layer's adjustment modifier is left fading out.
        assertTrue(player.attackAnimation.adjustmentModifier.isFadingOut());

        // Re-armed without a tick, to show that the render pre-event alone also clears both
        // layers.
        playBetterCombat();
        MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(player));
        assertNull(player.mainHandBodyPose.base.getAnimation());
        assertNull(player.attackAnimation.base.getAnimation());

        patch.setEpicFightMode(false);
        TestGame.WORLD.tick();
        assertTrue(player.mainHandBodyPose.isEnabled());
        // The off-hand pose is never set by playBetterCombat, yet it is expected to come back
        // enabled along with the other two layers.
        assertTrue(player.offHandItemPose.isEnabled());
        assertTrue(player.attackAnimation.isEnabled());
    }

    @Test
    void clientOptionOffLeavesBetterCombatAlone() {
        // setConfig answers the previous value, which the finally block writes back so later tests
        // see the option as it was.
        String old = TestGame.setConfig("epgpctiredanimfix-client.toml", "disable_animations_in_battle_mode", "false");
        try {
            patch.setEpicFightMode(true);
            playBetterCombat();
            TestGame.WORLD.tick();
            MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(player));
            assertTrue(player.attackAnimation.isEnabled());
            // assertSame rather than a null check: the exact SWING instance must survive both the
            // tick and the render event.
            assertSame(SWING, player.mainHandBodyPose.base.getAnimation());
            assertSame(SWING, player.attackAnimation.base.getAnimation());
        } finally {
            TestGame.setConfig("epgpctiredanimfix-client.toml", "disable_animations_in_battle_mode", old);
        }
    }
}
