/*
 * Resolves a configured weapon-category cost for the player's held items by calling two
 * CompatTuning methods through reflection rather than linking to them. The lookup happens once,
 * lazily, on first use. If the class or either method cannot be found, every call yields null and
 * resolveInnateLikeCost returns null. Held stacks are checked main hand first, then the m_21206_
 * stack.
 */
package com.lorrilor.epgpctiredanimfix;

import java.lang.reflect.Method;
import java.util.Locale;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCategory;

public final class WeaponCategoryCostHelper {
   private static final String COMPAT_TUNING_CLASS_NAME = "com.lorrilor.epicfightparaglidercompat.CompatTuning";

   /**
    * initialized records that a lookup was attempted and available that it succeeded; the Method
    * fields stay null until then.
    */
   private static boolean initialized;
   private static boolean available;
   private static Method isConfiguredBasicAttackWeaponCategoryMethod;
   private static Method configuredBasicAttackWeaponCategoryCostMethod;

   private WeaponCategoryCostHelper() {
   }

   public static Integer resolveInnateLikeCost(Player player) {
      if (player == null)
         return null;

      // invoke(...) receives the Method fields before it initializes them, so look them up first.
      ensureInitialized();

      Integer mainHandCost = resolveCategoryCost(player.m_21205_());

      if (mainHandCost != null)
         return mainHandCost;

      return resolveCategoryCost(player.m_21206_());
   }

   private static Integer resolveCategoryCost(ItemStack stack) {
      String categoryId = weaponCategoryId(stack);

      if (categoryId == null || !isConfiguredBasicAttackWeaponCategory(categoryId))
         return null;

      // Negative configured costs are clamped, so -5 becomes 0.
      return Math.max(0, configuredBasicAttackWeaponCategoryCost(categoryId));
   }

   private static String weaponCategoryId(ItemStack stack) {
      if (stack == null || stack.m_41619_())
         return null;

      CapabilityItem capability = EpicFightCapabilities.getItemStackCapability(stack);

      if (capability == null || capability.isEmpty())
         return null;

      WeaponCategory category = capability.getWeaponCategory();

      if (category == null)
         return null;

      if (category instanceof Enum<?> enumCategory)
         return enumCategory.name().toLowerCase(Locale.ROOT);

      String value = category.toString();

      if (value == null)
         return null;

      value = value.trim().toLowerCase(Locale.ROOT);

      return value.isEmpty() ? null : value;
   }

   private static boolean isConfiguredBasicAttackWeaponCategory(String categoryId) {
      Object value = invoke(isConfiguredBasicAttackWeaponCategoryMethod, categoryId);

      // A null result from a failed lookup or call reads as not configured.
      return value instanceof Boolean bool && bool.booleanValue();
   }

   private static int configuredBasicAttackWeaponCategoryCost(String categoryId) {
      Object value = invoke(configuredBasicAttackWeaponCategoryCostMethod, categoryId);

      // A non-numeric or null result becomes 0, and a Long or Double is narrowed by intValue.
      return value instanceof Number number ? number.intValue() : 0;
   }

   private static synchronized void ensureInitialized() {
      if (initialized)
         return;

      // The flag is set before the lookup so a failed lookup is not retried on later calls. The
      // method is synchronized so concurrent first calls perform the lookup once.
      initialized = true;

      try {
         Class<?> tuningClass = Class.forName(COMPAT_TUNING_CLASS_NAME);

         isConfiguredBasicAttackWeaponCategoryMethod = getAccessibleMethod(tuningClass, "isConfiguredBasicAttackWeaponCategory", String.class);
         configuredBasicAttackWeaponCategoryCostMethod = getAccessibleMethod(tuningClass, "configuredBasicAttackWeaponCategoryCost", String.class);
         available = true;
      } catch (ReflectiveOperationException ignored) {
         available = false;
      }
   }

   private static Method getAccessibleMethod(Class<?> owner, String name, Class<?>... parameterTypes) throws ReflectiveOperationException {
      Method method = owner.getDeclaredMethod(name, parameterTypes);

      // setAccessible lets non-public methods be called as well.
      method.setAccessible(true);
      return method;
   }

   private static Object invoke(Method method, Object... args) {
      ensureInitialized();

      if (!available || method == null)
         return null;

      // Exceptions thrown by the target arrive wrapped in InvocationTargetException, a
      // ReflectiveOperationException, so they also turn into null.
      try {
         // The null receiver means only static methods can be called this way.
         return method.invoke(null, args);
      } catch (ReflectiveOperationException ignored) {
         return null;
      }
   }
}
