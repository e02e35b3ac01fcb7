/*
 * Exposes the EPGPC mod's static cost, stamina, skill-category and bookkeeping routines through
 * reflection, so no EPGPC type is referenced directly. ensureInitialized resolves three classes by
 * name and caches method, field and constructor handles in static fields. Every accessor then goes
 * through invoke or getFieldValue, which return null when the lookup failed and otherwise call the
 * handle with a null receiver. Typed wrappers turn those raw results into ints, booleans, strings
 * or a ServerPlayer. The pending-cast helpers read and write EPGPC's own static map keyed per
 * player, with the key form chosen once during lookup.
 */
package com.lorrilor.epgpctiredanimfix.server;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.skill.CapabilitySkill;

/**
 * Reflection bridge to the EPGPC mod, whose classes are found by name at runtime. Every member is
 * looked up once, when this class is first used. When any lookup fails, all accessors go inert:
 * booleans return false, ints return 0, strings and objects return null, and void calls do nothing.
 */
public final class EpgpcReflection {
    private static final String EPGPC_CLASS_NAME = "com.lorrilor.epicfightparaglidercompat.EpicFightParagliderCompatMod";
    private static final String COMPAT_TUNING_CLASS_NAME = "com.lorrilor.epicfightparaglidercompat.CompatTuning";
    /**
     * The $ separator is the binary name of a nested class, the form Class.forName expects; a
     * dotted name would not resolve, and the whole lookup would then fail.
     */
    private static final String PENDING_SKILL_CAST_CLASS_NAME =
            "com.lorrilor.epicfightparaglidercompat.EpicFightParagliderCompatMod$PendingSkillCast";

    /**
     * Set true at the start of the first lookup attempt, before anything resolves, so a lookup
     * that fails is never retried and available stays false from then on.
     */
    private static boolean initialized;
    /**
     * True only after every handle below has resolved. A failure partway leaves some handles set
     * but this false, and each accessor checks it before touching any handle.
     */
    private static boolean available;

    private static Method getBattleModeServerPlayerMethod;
    private static Method isParagliderRedirectEnabledMethod;
    private static Method computeRedirectedSkillCostMethod;
    private static Method canAffordParagliderStaminaPlayerMethod;
    private static Method computeBasicAttackCostMethod;
    private static Method isAirborneAttackMethod;
    private static Method computeJumpAttackCostMethod;
    private static Method computeSkillCostMethod;
    private static Method applyLunaticVivacityCostModifierMethod;
    private static Method consumeParagliderStaminaMethod;
    private static Method consumeParagliderStaminaPermissiveMethod;
    private static Method isNightfallYamatoAngelDashAttackMethod;
    private static Method shouldBlockNightfallEmptyAttackMethod;
    private static Method shouldBlockNightfallArtsMethod;
    private static Method isEmptyAttackBlockWeaponEquippedMethod;
    private static Method hasSkillEquippedMethod;
    private static Method wasChargedRecentlyMethod;
    private static Method keyedSkillTickMethod;
    private static Method tryRefundPerfectParryMethod;
    private static Method isNightfallArtsSkillMethod;
    private static Method isJumpAttackSkillMethod;
    private static Method isDodgeSkillMethod;
    private static Method isPassiveSkillMethod;
    private static Method isGuardParrySkillMethod;

    private static Field pendingSkillCastField;
    private static Field consumedSkillEventTicksField;
    private static Field chargedSkillTicksField;
    private static Constructor<?> pendingSkillCastConstructor;
    private static Method pendingSkillCastTickMethod;
    private static Method pendingSkillCastSkillIdMethod;
    /**
     * Chosen during lookup from whichever keyedSkillTick overload exists. It decides what
     * playerKey returns, so map keys and keyedSkillTick arguments always share one form.
     */
    private static boolean usesUuidPlayerKeys;

    // The lookup runs while the class initializes, so no accessor reads a handle before it is set
    // and every thread sees the handles.
    static {
        ensureInitialized();
    }

    private EpgpcReflection() {
    }

    /**
     * Reads the result of the one-time lookup.
     */
    public static boolean isAvailable() {
        ensureInitialized();
        return available;
    }

    /**
     * Casts the raw result directly, so this returns null when EPGPC is unavailable or the target
     * returns null.
     */
    static ServerPlayer getBattleModeServerPlayer(PlayerPatch<?> playerPatch) {
        return invokeServerPlayer(getBattleModeServerPlayerMethod, playerPatch);
    }

    public static boolean isParagliderRedirectEnabled() {
        return invokeBoolean(isParagliderRedirectEnabledMethod);
    }

    public static int computeRedirectedSkillCost(PlayerPatch<?> playerPatch, ResourceLocation skillId) {
        return invokeInt(computeRedirectedSkillCostMethod, playerPatch, skillId);
    }

    public static boolean canAffordParagliderStamina(Player player, int cost) {
        return invokeBoolean(canAffordParagliderStaminaPlayerMethod, player, cost);
    }

    static int computeBasicAttackCost(ServerPlayer serverPlayer, boolean airborneAttack) {
        return invokeInt(computeBasicAttackCostMethod, serverPlayer, airborneAttack);
    }

    static boolean isAirborneAttack(ServerPlayer serverPlayer) {
        return invokeBoolean(isAirborneAttackMethod, serverPlayer);
    }

    static int computeJumpAttackCost(Player player) {
        return invokeInt(computeJumpAttackCostMethod, player);
    }

    public static int computeSkillCost(ResourceLocation skillId) {
        return invokeInt(computeSkillCostMethod, skillId);
    }

    public static int applyLunaticVivacityCostModifier(PlayerPatch<?> playerPatch, int cost) {
        return invokeInt(applyLunaticVivacityCostModifierMethod, playerPatch, cost);
    }

    static boolean consumeParagliderStamina(ServerPlayer serverPlayer, int cost) {
        return invokeBoolean(consumeParagliderStaminaMethod, serverPlayer, cost);
    }

    /**
     * Any value the target returns is discarded; when EPGPC is unavailable nothing is called.
     */
    static void consumeParagliderStaminaPermissive(ServerPlayer serverPlayer, int cost) {
        invokeVoid(consumeParagliderStaminaPermissiveMethod, serverPlayer, cost);
    }

    public static boolean isNightfallYamatoAngelDashAttack(ServerPlayer serverPlayer) {
        return invokeBoolean(isNightfallYamatoAngelDashAttackMethod, serverPlayer);
    }

    static boolean shouldBlockNightfallEmptyAttack(Player player) {
        return invokeBoolean(shouldBlockNightfallEmptyAttackMethod, player);
    }

    public static boolean shouldBlockNightfallArts(Player player) {
        return invokeBoolean(shouldBlockNightfallArtsMethod, player);
    }

    static boolean isEmptyAttackBlockWeaponEquipped(Player player) {
        return invokeBoolean(isEmptyAttackBlockWeaponEquippedMethod, player);
    }

    static boolean hasSkillEquipped(CapabilitySkill capability, String skillId) {
        return invokeBoolean(hasSkillEquippedMethod, capability, skillId);
    }

    static boolean wasChargedRecently(ServerPlayer serverPlayer, long gameTime, long windowTicks) {
        return invokeBoolean(wasChargedRecentlyMethod, serverPlayer, gameTime, windowTicks);
    }

    /**
     * The first argument is playerKey's result rather than the player, matching whichever overload
     * the lookup bound. Returns null when unavailable or when the target returns a non-String.
     */
    static String keyedSkillTick(ServerPlayer serverPlayer, ResourceLocation skillId, long tick) {
        return invokeString(keyedSkillTickMethod, playerKey(serverPlayer), skillId, tick);
    }

    static void tryRefundPerfectParry(ServerPlayer serverPlayer, PlayerPatch<?> playerPatch, ResourceLocation skillId) {
        invokeVoid(tryRefundPerfectParryMethod, serverPlayer, playerPatch, skillId);
    }

    public static boolean isNightfallArtsSkill(ResourceLocation skillId) {
        return invokeBoolean(isNightfallArtsSkillMethod, skillId);
    }

    public static boolean isJumpAttackSkill(ResourceLocation skillId) {
        return invokeBoolean(isJumpAttackSkillMethod, skillId);
    }

    public static boolean isDodgeSkill(ResourceLocation skillId) {
        return invokeBoolean(isDodgeSkillMethod, skillId);
    }

    public static boolean isPassiveSkill(ResourceLocation skillId) {
        return invokeBoolean(isPassiveSkillMethod, skillId);
    }

    public static boolean isGuardParrySkill(ResourceLocation skillId) {
        return invokeBoolean(isGuardParrySkillMethod, skillId);
    }

    /**
     * True only for a non-null id that is not the basic attack and falls in none of the five
     * categories. With EPGPC unavailable every category check returns false, so
     * "epicfight:basic_attack" still gives false while any other non-null id gives true.
     */
    public static boolean usesInnateDefaultPath(ResourceLocation skillId) {
        return skillId != null
                && !"epicfight:basic_attack".equals(skillId.toString())
                && !isNightfallArtsSkill(skillId)
                && !isJumpAttackSkill(skillId)
                && !isDodgeSkill(skillId)
                && !isPassiveSkill(skillId)
                && !isGuardParrySkill(skillId);
    }

    /**
     * The unchecked cast verifies only that the field holds a Map, not its key or value types. The
     * live map is returned, so writes reach EPGPC's own state. The empty-map fallback is
     * immutable, so put on it throws UnsupportedOperationException.
     */
    @SuppressWarnings("unchecked")
    static Map<Object, Object> pendingSkillCasts() {
        Object value = getFieldValue(pendingSkillCastField);
        return value instanceof Map<?, ?> map ? (Map<Object, Object>) map : Collections.emptyMap();
    }

    /**
     * Same pattern as pendingSkillCasts: the live map when available, otherwise an immutable empty
     * map; Long values are assumed, not checked.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Long> consumedSkillEventTicks() {
        Object value = getFieldValue(consumedSkillEventTicksField);
        return value instanceof Map<?, ?> map ? (Map<String, Long>) map : Collections.emptyMap();
    }

    /**
     * Same pattern again, for the charged-skill tick map.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Long> chargedSkillTicks() {
        Object value = getFieldValue(chargedSkillTicksField);
        return value instanceof Map<?, ?> map ? (Map<String, Long>) map : Collections.emptyMap();
    }

    /**
     * Returns null when unavailable, which putPendingSkillCast treats as nothing to store.
     */
    static Object newPendingSkillCast(ResourceLocation skillId, long tick) {
        ensureInitialized();
        if (!available) {
            return null;
        }
        try {
            // The primitive tick is boxed into the varargs array and unboxed by reflection to fit
            // the (ResourceLocation, long) constructor; a failing constructor surfaces as
            // IllegalStateException.
            return pendingSkillCastConstructor.newInstance(skillId, tick);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("Failed to create EPGPC PendingSkillCast", ex);
        }
    }

    /**
     * Requires an exact tick match. A pending cast of "x:dash" at tick 100 gives true for tick 100
     * and false for tick 101; a pending basic attack at tick 100 gives false.
     */
    static boolean hasPendingNonBasicSkillThisTick(ServerPlayer serverPlayer, long tick) {
        ensureInitialized();
        if (!available || serverPlayer == null) {
            return false;
        }
        Object pending = pendingSkillCasts().get(playerKey(serverPlayer));
        if (pending == null) {
            return false;
        }
        try {
            // Casting to Number accepts either an int or a long from the tick accessor before
            // widening to long.
            long pendingTick = ((Number) pendingSkillCastTickMethod.invoke(pending)).longValue();
            ResourceLocation pendingSkillId = (ResourceLocation) pendingSkillCastSkillIdMethod.invoke(pending);
            return pendingTick == tick && pendingSkillId != null && !"epicfight:basic_attack".equals(pendingSkillId.toString());
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("Failed to inspect EPGPC PendingSkillCast", ex);
        }
    }

    /**
     * Does nothing when unavailable or given nulls, so the immutable fallback map is never
     * written.
     */
    static void putPendingSkillCast(ServerPlayer serverPlayer, Object pendingSkillCast) {
        ensureInitialized();
        if (!available || serverPlayer == null || pendingSkillCast == null) {
            return;
        }
        // Keyed per player, so a second cast replaces the first: at most one pending cast per
        // player key.
        pendingSkillCasts().put(playerKey(serverPlayer), pendingSkillCast);
    }

    /**
     * Guarded the same way as putPendingSkillCast; removing a key with no entry leaves the map
     * unchanged.
     */
    static void removePendingSkillCast(ServerPlayer serverPlayer) {
        ensureInitialized();
        if (!available || serverPlayer == null) {
            return;
        }
        pendingSkillCasts().remove(playerKey(serverPlayer));
    }

    /**
     * Synchronized so concurrent first calls run the lookup once; later calls only read the flag,
     * under the same lock.
     */
    private static synchronized void ensureInitialized() {
        if (initialized) {
            return;
        }
        initialized = true;
        try {
            // Each class is loaded and initialized here. A missing one throws
            // ClassNotFoundException, which the catch below turns into available being false.
            Class<?> compatClass = Class.forName(EPGPC_CLASS_NAME);
            Class<?> tuningClass = Class.forName(COMPAT_TUNING_CLASS_NAME);
            Class<?> pendingClass = Class.forName(PENDING_SKILL_CAST_CLASS_NAME);

            getBattleModeServerPlayerMethod = getAccessibleMethod(compatClass, "getBattleModeServerPlayer", PlayerPatch.class);
            isParagliderRedirectEnabledMethod = getAccessibleMethod(compatClass, "isParagliderRedirectEnabled");
            computeRedirectedSkillCostMethod = getAccessibleMethod(compatClass, "computeRedirectedSkillCost", PlayerPatch.class, ResourceLocation.class);
            canAffordParagliderStaminaPlayerMethod = getAccessibleMethod(compatClass, "canAffordParagliderStamina", Player.class, int.class);
            computeBasicAttackCostMethod = getAccessibleMethod(compatClass, "computeBasicAttackCost", ServerPlayer.class, boolean.class);
            isAirborneAttackMethod = getAccessibleMethod(compatClass, "isAirborneAttack", ServerPlayer.class);
            computeJumpAttackCostMethod = getAccessibleMethod(compatClass, "computeJumpAttackCost", Player.class);
            computeSkillCostMethod = getAccessibleMethod(compatClass, "computeSkillCost", ResourceLocation.class);
            applyLunaticVivacityCostModifierMethod = getAccessibleMethod(compatClass, "applyLunaticVivacityCostModifier", PlayerPatch.class, int.class);
            consumeParagliderStaminaMethod = getAccessibleMethod(compatClass, "consumeParagliderStamina", ServerPlayer.class, int.class);
            consumeParagliderStaminaPermissiveMethod = getAccessibleMethod(compatClass, "consumeParagliderStaminaPermissive", ServerPlayer.class, int.class);
            isNightfallYamatoAngelDashAttackMethod = getAccessibleMethod(compatClass, "isNightfallYamatoAngelDashAttack", ServerPlayer.class);
            shouldBlockNightfallEmptyAttackMethod = getAccessibleMethod(compatClass, "shouldBlockNightfallEmptyAttack", Player.class);
            shouldBlockNightfallArtsMethod = getAccessibleMethod(compatClass, "shouldBlockNightfallArts", Player.class);
            isEmptyAttackBlockWeaponEquippedMethod = getAccessibleMethod(compatClass, "isEmptyAttackBlockWeaponEquipped", Player.class);
            hasSkillEquippedMethod = getAccessibleMethod(compatClass, "hasSkillEquipped", CapabilitySkill.class, String.class);
            wasChargedRecentlyMethod = getAccessibleMethod(compatClass, "wasChargedRecently", ServerPlayer.class, long.class, long.class);
            // Prefer the UUID-keyed overload; fall back to the String-keyed one.
            keyedSkillTickMethod = tryAccessibleMethod(compatClass, "keyedSkillTick", UUID.class, ResourceLocation.class, long.class);
            if (keyedSkillTickMethod != null) {
                usesUuidPlayerKeys = true;
            } else {
                keyedSkillTickMethod = getAccessibleMethod(compatClass, "keyedSkillTick", String.class, ResourceLocation.class, long.class);
                usesUuidPlayerKeys = false;
            }
            tryRefundPerfectParryMethod = getAccessibleMethod(compatClass, "tryRefundPerfectParry", ServerPlayer.class, PlayerPatch.class, ResourceLocation.class);
            isNightfallArtsSkillMethod = getAccessibleMethod(tuningClass, "isNightfallArtsSkill", ResourceLocation.class);
            isJumpAttackSkillMethod = getAccessibleMethod(tuningClass, "isJumpAttackSkill", ResourceLocation.class);
            isDodgeSkillMethod = getAccessibleMethod(tuningClass, "isDodgeSkill", ResourceLocation.class);
            isPassiveSkillMethod = getAccessibleMethod(tuningClass, "isPassiveSkill", ResourceLocation.class);
            isGuardParrySkillMethod = getAccessibleMethod(tuningClass, "isGuardParrySkill", ResourceLocation.class);

            pendingSkillCastField = getAccessibleField(compatClass, "PENDING_SKILL_CAST");
            consumedSkillEventTicksField = getAccessibleField(compatClass, "CONSUMED_SKILL_EVENT_TICKS");
            chargedSkillTicksField = getAccessibleField(compatClass, "CHARGED_SKILL_TICKS");
            // Matches the exact parameter types (ResourceLocation, long), so a constructor
            // declared with Long would not be found.
            pendingSkillCastConstructor = pendingClass.getDeclaredConstructor(ResourceLocation.class, long.class);
            pendingSkillCastConstructor.setAccessible(true);
            pendingSkillCastTickMethod = getAccessibleMethod(pendingClass, "tick");
            pendingSkillCastSkillIdMethod = getAccessibleMethod(pendingClass, "skillId");

            available = true;
        } catch (ReflectiveOperationException ignored) {
            available = false;
        }
    }

    /**
     * getDeclaredMethod searches only members declared on owner itself, not inherited ones, and
     * needs exact parameter types, so int.class and Integer.class are not interchangeable.
     */
    private static Method getAccessibleMethod(Class<?> owner, String name, Class<?>... parameterTypes)
            throws ReflectiveOperationException {
        Method method = owner.getDeclaredMethod(name, parameterTypes);
        method.setAccessible(true);
        return method;
    }

    /**
     * Returns null instead of throwing, letting the caller try another overload without aborting
     * the whole lookup.
     */
    private static Method tryAccessibleMethod(Class<?> owner, String name, Class<?>... parameterTypes) {
        try {
            return getAccessibleMethod(owner, name, parameterTypes);
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    /**
     * Returns m_20148_() when the UUID overload was bound, otherwise m_20149_(). The map helpers
     * and keyedSkillTick all use this one method, so stored and queried keys agree.
     */
    private static Object playerKey(ServerPlayer serverPlayer) {
        ensureInitialized();
        return usesUuidPlayerKeys ? serverPlayer.m_20148_() : serverPlayer.m_20149_();
    }

    private static Field getAccessibleField(Class<?> owner, String name) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Returns null both when unavailable and when the handle is null. A read failure after a
     * successful lookup is rethrown, not swallowed.
     */
    private static Object getFieldValue(Field field) {
        ensureInitialized();
        if (!available || field == null) {
            return null;
        }
        try {
            // The null receiver reads a static field.
            return field.get(null);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("Failed to read EPGPC field " + field.getName(), ex);
        }
    }

    private static ServerPlayer invokeServerPlayer(Method method, Object... args) {
        return (ServerPlayer) invoke(method, args);
    }

    /**
     * A null or non-Number result becomes 0; a Long 7 becomes 7, and larger values are narrowed by
     * intValue.
     */
    private static int invokeInt(Method method, Object... args) {
        Object value = invoke(method, args);
        return value instanceof Number number ? number.intValue() : 0;
    }

    /**
     * Only a Boolean true yields true; null, any other type, or an unavailable EPGPC yields false.
     */
    private static boolean invokeBoolean(Method method, Object... args) {
        Object value = invoke(method, args);
        return value instanceof Boolean bool && bool;
    }

    private static String invokeString(Method method, Object... args) {
        Object value = invoke(method, args);
        return value instanceof String string ? string : null;
    }

    /**
     * The null check skips the call for an unbound handle.
     */
    private static void invokeVoid(Method method, Object... args) {
        if (method != null) {
            invoke(method, args);
        }
    }

    /**
     * The shared path for all method wrappers: inert when unavailable, otherwise a static call
     * through the cached handle.
     */
    private static Object invoke(Method method, Object... args) {
        ensureInitialized();
        if (!available || method == null) {
            return null;
        }
        try {
            return method.invoke(null, args);
        } catch (ReflectiveOperationException ex) {
            // Exceptions thrown by the target arrive as InvocationTargetException, a
            // ReflectiveOperationException, so they surface here wrapped and are never returned as
            // a default value.
            throw new IllegalStateException("Failed to invoke EPGPC method " + method.getName(), ex);
        }
    }
}
