/*
 * Resolves six static methods of the compat mod's main class by reflection, at most once, and
 * wraps each call with a typed result. The first call through any wrapper triggers the lookup. If
 * any lookup fails, available stays false and every wrapper returns a neutral default: null
 * player, false, zero cost, or no consume. A non-matching return type falls back to the same
 * defaults.
 */
package com.lorrilor.epgpctiredanimfix.server;

import java.lang.reflect.Method;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

final class ArmorCostReflection {
	private static final String EPGPC_CLASS_NAME = "com.lorrilor.epicfightparaglidercompat.EpicFightParagliderCompatMod";

	/**
	 * Set before the lookup is tried, so a failed lookup is never retried.
	 */
	private static boolean initialized;
	private static boolean available;

	private static Method getBattleModeServerPlayerMethod;
	private static Method isParagliderRedirectEnabledMethod;
	private static Method computeRedirectedSkillCostMethod;
	private static Method computeBasicAttackCostMethod;
	private static Method isAirborneAttackMethod;
	private static Method consumeParagliderStaminaPermissiveMethod;

	private ArmorCostReflection() {
	}

	static boolean isAvailable() {
		ensureInitialized();
		return available;
	}

	static ServerPlayer getBattleModeServerPlayer(PlayerPatch<?> playerPatch) {
		// When the method is unavailable, invoke yields null, and casting null gives a null
		// player.
		return (ServerPlayer) invoke(getBattleModeServerPlayerMethod, playerPatch);
	}

	static boolean isParagliderRedirectEnabled() {
		Object value = invoke(isParagliderRedirectEnabledMethod);
		// A null or non-Boolean result reads as false.
		return value instanceof Boolean bool && bool;
	}

	static int computeRedirectedSkillCost(PlayerPatch<?> playerPatch, ResourceLocation skillId) {
		Object value = invoke(computeRedirectedSkillCostMethod, playerPatch, skillId);
		// A null or non-Number result reads as a cost of zero.
		return value instanceof Number number ? number.intValue() : 0;
	}

	static int computeBasicAttackCost(ServerPlayer serverPlayer, boolean airborne) {
		Object value = invoke(computeBasicAttackCostMethod, serverPlayer, airborne);
		return value instanceof Number number ? number.intValue() : 0;
	}

	static boolean isAirborneAttack(ServerPlayer serverPlayer) {
		Object value = invoke(isAirborneAttackMethod, serverPlayer);
		return value instanceof Boolean bool && bool;
	}

	static void consumeParagliderStaminaPermissive(ServerPlayer serverPlayer, int cost) {
		// A zero or negative cost skips the reflective call entirely.
		if (cost > 0) {
			invoke(consumeParagliderStaminaPermissiveMethod, serverPlayer, cost);
		}
	}

	private static synchronized void ensureInitialized() {
		if (initialized) {
			return;
		}
		initialized = true;
		try {
			Class<?> epgpcClass = Class.forName(EPGPC_CLASS_NAME);
			getBattleModeServerPlayerMethod = getAccessibleMethod(epgpcClass, "getBattleModeServerPlayer",
					PlayerPatch.class);
			isParagliderRedirectEnabledMethod = getAccessibleMethod(epgpcClass, "isParagliderRedirectEnabled");
			computeRedirectedSkillCostMethod = getAccessibleMethod(epgpcClass, "computeRedirectedSkillCost",
					PlayerPatch.class, ResourceLocation.class);
			computeBasicAttackCostMethod = getAccessibleMethod(epgpcClass, "computeBasicAttackCost",
					ServerPlayer.class, boolean.class);
			isAirborneAttackMethod = getAccessibleMethod(epgpcClass, "isAirborneAttack", ServerPlayer.class);
			consumeParagliderStaminaPermissiveMethod = getAccessibleMethod(epgpcClass,
					"consumeParagliderStaminaPermissive", ServerPlayer.class, int.class);
			// Reached only after all six methods resolved; a failure partway leaves the earlier
			// fields set, but available false blocks their use.
			available = true;
		} catch (ReflectiveOperationException exception) {
			available = false;
		}
	}

	private static Method getAccessibleMethod(Class<?> owner, String name, Class<?>... parameterTypes)
			throws ReflectiveOperationException {
		// getDeclaredMethod also finds non-public methods but not inherited ones; setAccessible
		// lets non-public ones be invoked.
		Method method = owner.getDeclaredMethod(name, parameterTypes);
		method.setAccessible(true);
		return method;
	}

	private static Object invoke(Method method, Object... args) {
		ensureInitialized();
		if (!available || method == null) {
			return null;
		}
		try {
			// The receiver is null, so each target is called as a static method; an exception
			// thrown inside the target arrives as InvocationTargetException and becomes null.
			return method.invoke(null, args);
		} catch (ReflectiveOperationException exception) {
			return null;
		}
	}
}
