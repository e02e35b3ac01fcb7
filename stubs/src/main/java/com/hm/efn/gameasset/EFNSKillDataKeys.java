// Stand-in of Nightfall's EFNSKillDataKeys for this project's code (stubs/ host; not the real class).
package com.hm.efn.gameasset;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.RegistryObject;

import yesman.epicfight.skill.SkillDataKey;
import yesman.epicfight.skill.SkillDataKeys;

/** The mod's skill data keys, registered under efn:* in Epic Fight's skill data key registry. */
public final class EFNSKillDataKeys {
    /** Whether the Yamato's angel state is on. */
    public static final RegistryObject<SkillDataKey<Boolean>> ANGEL_KEY = register("angel_key", false);
    /** The tick a Nightfall parry skill was last active at. */
    public static final RegistryObject<SkillDataKey<Integer>> EFN_LAST_ACTIVE = register("efn_last_active", 0);

    private static <T> RegistryObject<SkillDataKey<T>> register(String name, T defaultValue) {
        ResourceLocation id = new ResourceLocation("efn", name);
        SkillDataKeys.REGISTRY.register(id, new SkillDataKey<>(defaultValue));
        return RegistryObject.create(id, SkillDataKeys.REGISTRY);
    }
}
