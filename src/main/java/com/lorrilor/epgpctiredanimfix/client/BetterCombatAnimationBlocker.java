/*
 * On the client, turns Better Combat's pose and attack animations off for players in Epic Fight
 * battle mode and turns them back on otherwise. Better Combat's fields and methods are reached
 * only through reflection, resolved once on first use and cached in static fields. The end of each
 * client tick sweeps all players, and a render hook clears again just before a battle-mode player
 * is drawn. If any required member cannot be found, the available flag stays false and every entry
 * point returns without doing anything.
 */
package com.lorrilor.epgpctiredanimfix.client;

import com.lorrilor.epgpctiredanimfix.ClientVisualConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

@Mod.EventBusSubscriber(modid = "epgpctiredanimfix", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class BetterCombatAnimationBlocker {
    private static final String BETTER_COMBAT_CLIENT_CLASS = "net.bettercombat.client.BetterCombatClient";
    /**
     * Names of player-animation library classes, loaded by name so this class compiles and loads
     * without a direct dependency on them.
     */
    private static final String ABSTRACT_FADE_MODIFIER_CLASS = "dev.kosmx.playerAnim.api.layered.modifier.AbstractFadeModifier";
    private static final String ADJUSTMENT_MODIFIER_CLASS = "dev.kosmx.playerAnim.api.layered.modifier.AdjustmentModifier";
    private static final String EASE_CLASS = "dev.kosmx.playerAnim.core.util.Ease";
    private static final String I_ANIMATION_CLASS = "dev.kosmx.playerAnim.api.layered.IAnimation";

    /**
     * Set once the first lookup has been attempted, even if it failed, so a failed lookup is never
     * retried.
     */
    private static boolean initialized;
    /**
     * True only when every required member was resolved; each entry point checks it before
     * touching a player.
     */
    private static boolean available;

    /**
     * Resolved with findMethod, so it may be null when the player class lacks it; callers skip the
     * call in that case.
     */
    private static Method stopAttackAnimationMethod;
    private static Method replaceAnimationWithFadeMethod;
    private static Method standardFadeInMethod;
    private static Method adjustmentFadeOutMethod;
    private static Method poseSetEnabledMethod;
    private static Method attackAnimationSetEnabledMethod;

    private static Field mainHandBodyPoseField;
    private static Field mainHandItemPoseField;
    private static Field offHandBodyPoseField;
    private static Field offHandItemPoseField;
    private static Field poseBaseField;
    private static Field poseLastPoseField;
    private static Field poseLastAnimationUsesBodyChannelField;
    private static Field attackAnimationField;
    private static Field attackAnimationBaseField;
    private static Field attackAnimationAdjustmentModifierField;

    /**
     * A fade of zero ticks, built once during initialization and reused to empty each modifier
     * layer at once.
     */
    private static Object zeroTickFade;

    private BetterCombatAnimationBlocker() {
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Works only at the end of the tick and only while the config option is on; the lowest
        // priority lets other handlers run first.
        if (event.phase != TickEvent.Phase.END || !ClientVisualConfig.disableBetterCombatAnimationsInBattleMode()) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) {
            return;
        }

        // Every player is visited on every tick, so a player who leaves battle mode has Better
        // Combat turned back on within one tick.
        for (Player player : minecraft.f_91073_.m_6907_()) {
            if (isEpicFightBattleMode(player)) {
                clearBetterCombatAnimations(player);
            } else {
                restoreBetterCombatAnimations(player);
            }
        }
    }

    /**
     * Clears again right before a battle-mode player is rendered, catching an animation that
     * started after the last tick; this hook never restores.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRenderPlayer(RenderPlayerEvent.Pre event) {
        if (!ClientVisualConfig.disableBetterCombatAnimationsInBattleMode()) {
            return;
        }

        Player player = event.getEntity();
        if (player != null && isEpicFightBattleMode(player)) {
            clearBetterCombatAnimations(player);
        }
    }

    /**
     * A player without an Epic Fight patch counts as not in battle mode.
     */
    private static boolean isEpicFightBattleMode(Player player) {
        PlayerPatch<?> playerPatch = EpicFightCapabilities.getPlayerPatch(player);
        return playerPatch != null && playerPatch.isEpicFightMode();
    }

    /**
     * Initialization uses the runtime class of the first player passed in, and the cached members
     * are then applied to every later player. A reflection failure at this point is rethrown
     * unchecked, so it propagates out of the event handler.
     */
    private static void clearBetterCombatAnimations(Player player) {
        ensureInitialized(player.getClass());
        if (!available) {
            return;
        }

        try {
            clearPose(mainHandBodyPoseField.get(player));
            clearPose(mainHandItemPoseField.get(player));
            clearPose(offHandBodyPoseField.get(player));
            clearPose(offHandItemPoseField.get(player));
            clearAttackAnimation(player);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Failed to clear Better Combat battle-mode animations", exception);
        }
    }

    /**
     * Only flips the enabled flags back on; layers and last poses that were cleared stay empty
     * until Better Combat sets them again.
     */
    private static void restoreBetterCombatAnimations(Player player) {
        ensureInitialized(player.getClass());
        if (!available) {
            return;
        }

        try {
            setPoseEnabled(mainHandBodyPoseField.get(player), true);
            setPoseEnabled(mainHandItemPoseField.get(player), true);
            setPoseEnabled(offHandBodyPoseField.get(player), true);
            setPoseEnabled(offHandItemPoseField.get(player), true);
            setAttackAnimationEnabled(player, true);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Failed to restore Better Combat animations", exception);
        }
    }

    /**
     * Disables the sub-stack first, then empties its base layer, then resets the last pose to null
     * and the body-channel flag to false so it keeps no trace of the pose it showed. A player
     * without this sub-stack is skipped.
     */
    private static void clearPose(Object poseSubStack) throws ReflectiveOperationException {
        if (poseSubStack == null) {
            return;
        }

        setPoseEnabled(poseSubStack, false);

        Object modifierLayer = poseBaseField.get(poseSubStack);
        clearModifierLayer(modifierLayer);

        poseLastPoseField.set(poseSubStack, null);
        poseLastAnimationUsesBodyChannelField.setBoolean(poseSubStack, false);
    }

    /**
     * Fades the adjustment modifier out over 0 ticks, stops the attack animation with a length of
     * 0, disables it, and finally empties its base layer. Each step that relies on a member
     * resolved with findMethod is skipped when that member is null.
     */
    private static void clearAttackAnimation(Player player) throws ReflectiveOperationException {
        Object attackAnimation = attackAnimationField.get(player);
        if (attackAnimation == null) {
            return;
        }

        if (adjustmentFadeOutMethod != null) {
            Object adjustmentModifier = attackAnimationAdjustmentModifierField.get(attackAnimation);
            if (adjustmentModifier != null) {
                adjustmentFadeOutMethod.invoke(adjustmentModifier, 0);
            }
        }

        if (stopAttackAnimationMethod != null) {
            stopAttackAnimationMethod.invoke(player, 0.0F);
        }

        setAttackAnimationEnabled(player, false);
        clearModifierLayer(attackAnimationBaseField.get(attackAnimation));
    }

    /**
     * Does nothing when either the sub-stack or its setEnabled method is missing, so enabling is
     * optional while the pose fields themselves are required.
     */
    private static void setPoseEnabled(Object poseSubStack, boolean enabled) throws ReflectiveOperationException {
        if (poseSubStack == null || poseSetEnabledMethod == null) {
            return;
        }

        poseSetEnabledMethod.invoke(poseSubStack, enabled);
    }

    private static void setAttackAnimationEnabled(Player player, boolean enabled) throws ReflectiveOperationException {
        if (attackAnimationSetEnabledMethod == null) {
            return;
        }

        Object attackAnimation = attackAnimationField.get(player);
        if (attackAnimation != null) {
            attackAnimationSetEnabledMethod.invoke(attackAnimation, enabled);
        }
    }

    // Replaces the layer's current animation with nothing, using a zero-tick fade so it disappears at once.
    private static void clearModifierLayer(Object modifierLayer) throws ReflectiveOperationException {
        // The passed animation is null, so the layer is left with nothing to play.
        if (modifierLayer == null || replaceAnimationWithFadeMethod == null || zeroTickFade == null) {
            return;
        }

        replaceAnimationWithFadeMethod.invoke(modifierLayer, zeroTickFade, null);
    }

    /**
     * Synchronized so only one thread performs the lookups, and initialized is set before they
     * start. The flag available becomes true only on the last line, so if any lookup throws, the
     * whole blocker stays off. For example, a player class with no mainHandBodyPose field makes
     * findField throw, and available stays false.
     */
    private static synchronized void ensureInitialized(Class<?> playerClass) {
        if (initialized) {
            return;
        }

        initialized = true;
        try {
            Class<?> abstractFadeModifierClass = Class.forName(ABSTRACT_FADE_MODIFIER_CLASS);
            Class<?> easeClass = Class.forName(EASE_CLASS);
            Class<?> animationClass = Class.forName(I_ANIMATION_CLASS);

            stopAttackAnimationMethod = findMethod(playerClass, "stopAttackAnimation", float.class);
            mainHandBodyPoseField = findField(playerClass, "mainHandBodyPose");
            mainHandItemPoseField = findField(playerClass, "mainHandItemPose");
            offHandBodyPoseField = findField(playerClass, "offHandBodyPose");
            offHandItemPoseField = findField(playerClass, "offHandItemPose");
            attackAnimationField = findField(playerClass, "attackAnimation");

            // The sub-stack, modifier-layer and attack classes are taken from the declared types
            // of the fields already found, so none of their class names is written out.
            Class<?> poseSubStackClass = mainHandBodyPoseField.getType();
            poseBaseField = findField(poseSubStackClass, "base");
            poseLastPoseField = findField(poseSubStackClass, "lastPose");
            poseLastAnimationUsesBodyChannelField = findField(poseSubStackClass, "lastAnimationUsesBodyChannel");
            poseSetEnabledMethod = findMethod(poseSubStackClass, "setEnabled", boolean.class);

            Class<?> attackAnimationSubStackClass = attackAnimationField.getType();
            attackAnimationBaseField = findField(attackAnimationSubStackClass, "base");
            attackAnimationAdjustmentModifierField = findField(attackAnimationSubStackClass, "adjustmentModifier");
            attackAnimationSetEnabledMethod = findMethod(attackAnimationSubStackClass, "setEnabled", boolean.class);

            Class<?> modifierLayerClass = poseBaseField.getType();
            replaceAnimationWithFadeMethod = modifierLayerClass.getDeclaredMethod("replaceAnimationWithFade", abstractFadeModifierClass, animationClass);
            replaceAnimationWithFadeMethod.setAccessible(true);

            Class<?> adjustmentModifierClass = Class.forName(ADJUSTMENT_MODIFIER_CLASS);
            adjustmentFadeOutMethod = adjustmentModifierClass.getDeclaredMethod("fadeOut", int.class);
            adjustmentFadeOutMethod.setAccessible(true);

            standardFadeInMethod = abstractFadeModifierClass.getDeclaredMethod("standardFadeIn", int.class, easeClass);
            standardFadeInMethod.setAccessible(true);

            Field easeInOutSineField = easeClass.getDeclaredField("INOUTSINE");
            easeInOutSineField.setAccessible(true);
            Object easeInOutSine = easeInOutSineField.get(null);
            // Calls the static factory with a null receiver, a length of 0 and the in-out sine
            // ease taken from a static field.
            zeroTickFade = standardFadeInMethod.invoke(null, 0, easeInOutSine);
            available = true;
        } catch (ReflectiveOperationException | RuntimeException exception) {
            available = false;
        }
    }

    /**
     * Walks up the superclass chain because getDeclaredField sees only members declared on the
     * class itself. It throws when the field is absent everywhere, which makes every field looked
     * up this way mandatory.
     */
    private static Field findField(Class<?> owner, String name) throws NoSuchFieldException {
        Class<?> current = owner;
        while (current != null) {
            try {
                Field field = current.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                current = current.getSuperclass();
            }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * Walks the superclass chain like findField but returns null instead of throwing, so each
     * method found this way is optional and its callers check for null.
     */
    private static Method findMethod(Class<?> owner, String name, Class<?>... parameterTypes) {
        Class<?> current = owner;
        while (current != null) {
            try {
                Method method = current.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException ignored) {
                current = current.getSuperclass();
            }
        }
        return null;
    }
}
