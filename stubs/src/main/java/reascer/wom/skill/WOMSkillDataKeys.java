// Stand-in of Weapons of Miracles' WOMSkillDataKeys for this project's code (stubs/ host; not the real class).
package reascer.wom.skill;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.RegistryObject;

import yesman.epicfight.skill.SkillDataKey;
import yesman.epicfight.skill.SkillDataKeys;

/** The mod's skill data keys, registered under wom:* in Epic Fight's skill data key registry. */
public final class WOMSkillDataKeys {
    /** Ticks left of a skill's timed effect (All Eyes On Me / On You, Lunatic Vivacity). */
    public static final RegistryObject<SkillDataKey<Integer>> TIMER = register("timer", 0);
    /** Ticks of cooldown left (Dopamine). */
    public static final RegistryObject<SkillDataKey<Integer>> COOLDOWN = register("cooldown", 0);
    /** The tick the skill was last active at (Manipulator). */
    public static final RegistryObject<SkillDataKey<Integer>> LAST_ACTIVE = register("last_active", 0);
    /** Whether the player glides along a wall (Spider Techniques). */
    public static final RegistryObject<SkillDataKey<Boolean>> WALL_GLIDE = register("wall_glide", false);
    /** Wall running state (Spider Techniques); -2 is not running. */
    public static final RegistryObject<SkillDataKey<Integer>> WALL_RUNNING = register("wall_running", -2);

    private static <T> RegistryObject<SkillDataKey<T>> register(String name, T defaultValue) {
        ResourceLocation id = new ResourceLocation("wom", name);
        SkillDataKeys.REGISTRY.register(id, new SkillDataKey<>(defaultValue));
        return RegistryObject.create(id, SkillDataKeys.REGISTRY);
    }
}
