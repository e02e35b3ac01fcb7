// Stand-in of Minecraft's AbstractClientPlayer for this project's code (stubs/ host; not the real class).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.bettercombat.client.BetterCombatClient;
import net.bettercombat.client.animation.AttackAnimationSubStack;
import net.bettercombat.client.animation.PoseSubStack;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

/** A player as the client sees it. */
public abstract class AbstractClientPlayer extends Player {
    // Better Combat's animation state on the client player (its mod adds these to the real class);
    // null unless a run marked "bettercombat" installed before the player was made.
    public final PoseSubStack mainHandBodyPose = BetterCombatClient.newPoseSubStack();
    public final PoseSubStack mainHandItemPose = BetterCombatClient.newPoseSubStack();
    public final PoseSubStack offHandBodyPose = BetterCombatClient.newPoseSubStack();
    public final PoseSubStack offHandItemPose = BetterCombatClient.newPoseSubStack();
    public final AttackAnimationSubStack attackAnimation = BetterCombatClient.newAttackAnimationSubStack();

    protected AbstractClientPlayer(ClientLevel level, GameProfile gameProfile) {
        super(level, gameProfile);
    }

    /** Better Combat: ends the attack animation over {@code length} ticks (nothing when absent). */
    public void stopAttackAnimation(float length) {
        if (attackAnimation != null) {
            attackAnimation.stop(length);
        }
    }
}
