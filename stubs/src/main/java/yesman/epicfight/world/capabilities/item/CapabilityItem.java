// Stand-in of Epic Fight's CapabilityItem for this project's code (stubs/ host; not the real class).
package yesman.epicfight.world.capabilities.item;

import java.util.List;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * What Epic Fight knows about an item: its weapon category and its basic attack combo. Items
 * without a capability have {@link #EMPTY}.
 */
public class CapabilityItem {
    public static final CapabilityItem EMPTY = new CapabilityItem(WeaponCategories.NOT_WEAPON, List.of());

    private final WeaponCategory weaponCategory;
    private final List<AnimationAccessor<? extends AttackAnimation>> autoAttackMotions;

    public CapabilityItem(WeaponCategory weaponCategory, List<AnimationAccessor<? extends AttackAnimation>> autoAttackMotions) {
        this.weaponCategory = weaponCategory;
        this.autoAttackMotions = List.copyOf(autoAttackMotions);
    }

    public boolean isEmpty() {
        return this == EMPTY;
    }

    public WeaponCategory getWeaponCategory() {
        return weaponCategory;
    }

    /** The basic attack combo, in order. */
    public List<AnimationAccessor<? extends AttackAnimation>> getAutoAttackMotion(PlayerPatch<?> playerpatch) {
        return autoAttackMotions;
    }

    /** The built-in weapon categories. */
    public enum WeaponCategories implements WeaponCategory {
        NOT_WEAPON,
        SWORD,
        UCHIGATANA
    }
}
