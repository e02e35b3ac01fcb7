// Stand-in of Better Combat's BetterCombatClient for this project's code (stubs/ host; not the real class).
package net.bettercombat.client;

import net.bettercombat.client.animation.AttackAnimationSubStack;
import net.bettercombat.client.animation.PoseSubStack;
import net.minecraftforge.fml.ModList;

/**
 * Better Combat's client side. The client player carries Better Combat's animation state (the
 * stand-in AbstractClientPlayer asks for it here); it exists only when a run marks the mod
 * "bettercombat" installed, and is null otherwise.
 */
public final class BetterCombatClient {
    public static final String MOD_ID = "bettercombat";

    public static boolean isInstalled() {
        ModList modList = ModList.get();
        return modList != null && modList.isLoaded(MOD_ID);
    }

    /** A new pose sub-stack for a client player, or null while Better Combat is not installed. */
    public static PoseSubStack newPoseSubStack() {
        return isInstalled() ? new PoseSubStack() : null;
    }

    /** A new attack animation sub-stack for a client player, or null while not installed. */
    public static AttackAnimationSubStack newAttackAnimationSubStack() {
        return isInstalled() ? new AttackAnimationSubStack() : null;
    }
}
