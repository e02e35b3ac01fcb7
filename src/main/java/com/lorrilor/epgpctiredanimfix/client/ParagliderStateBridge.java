package com.lorrilor.epgpctiredanimfix.client;

import java.lang.reflect.Method;

import net.minecraft.world.entity.player.Player;

/**
 * Thin reflective bridge to Paraglider's stamina state.
 *
 * <p>Every query reflects into Paraglider's public stamina API
 * ({@code tictim.paraglider.api.stamina.Stamina}) and degrades to a safe
 * default when the class is absent, so this mod never hard-depends on it.
 */
public final class ParagliderStateBridge {

    private static boolean initialized;
    private static Method getStaminaMethod;
    private static Method isDepletedMethod;
    private static Method staminaValueMethod;

    private ParagliderStateBridge() {}

    /**
     * Whether Paraglider has marked this player's stamina as depleted.
     *
     * <p>Returns false if Paraglider isn't loaded or the state can't be read.
     */
    public static boolean isDepleted(Player player) {
        if (player == null) {
            return false;
        }
        ensureInitialized();
        if (getStaminaMethod == null || isDepletedMethod == null) {
            return false;
        }
        try {
            Object stamina = getStaminaMethod.invoke(null, player);
            // A null or non-Boolean result from isDepleted counts as not depleted.
            return stamina != null && Boolean.TRUE.equals(isDepletedMethod.invoke(stamina));
        } catch (ReflectiveOperationException ignored) {
            return false;
        }
    }

    /**
     * Current Paraglider stamina value for the player, or 0 if it can't be read.
     */
    public static int getCurrentStamina(Player player) {
        if (player == null) {
            return 0;
        }
        ensureInitialized();
        if (getStaminaMethod == null || staminaValueMethod == null) {
            return 0;
        }
        try {
            Object stamina = getStaminaMethod.invoke(null, player);
            if (stamina == null) {
                return 0;
            }
            // A non-Number result from stamina() is caught below and reads as 0.
            return ((Number) staminaValueMethod.invoke(stamina)).intValue();
        } catch (ReflectiveOperationException | ClassCastException ignored) {
            return 0;
        }
    }

    /**
     * Whether this player may start innate input: true while any Paraglider
     * stamina is left.
     */
    public static boolean canStartInnate(Player player) {
        // One point of stamina is enough to start. Zero, a negative value or an unreadable state
        // is not.
        return getCurrentStamina(player) > 0;
    }

    /**
     * Handles are looked up once. The flag is set before the lookup so an absent Paraglider is not
     * searched for again on each call. Any failed lookup clears all three handles, so callers only
     * need a null check.
     */
    private static synchronized void ensureInitialized() {
        if (initialized) {
            return;
        }
        initialized = true;
        try {
            Class<?> staminaClass = Class.forName("tictim.paraglider.api.stamina.Stamina");
            getStaminaMethod = staminaClass.getMethod("get", Player.class);
            isDepletedMethod = staminaClass.getMethod("isDepleted");
            staminaValueMethod = staminaClass.getMethod("stamina");
        } catch (ReflectiveOperationException ignored) {
            getStaminaMethod = null;
            isDepletedMethod = null;
            staminaValueMethod = null;
        }
    }
}
