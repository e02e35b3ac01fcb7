// Stand-in of Epic Fight's SkillDataKeys for this project's code (stubs/ host; not the real class).
package yesman.epicfight.skill;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegistryObject;

/**
 * The built-in skill data keys, registered in the skill data key registry and reached through
 * registry objects. Other mods register theirs in the same {@link #REGISTRY}.
 */
public final class SkillDataKeys {
    public static final IForgeRegistry<SkillDataKey<?>> REGISTRY = new ForgeRegistry<>();

    /** The tick something was last recorded at (e.g. Adrenaline Fiend's last trigger). */
    public static final RegistryObject<SkillDataKey<Integer>> TICK_RECORD = register("tick_record", 0);
    /** Whether the next fall is protected (Phantom Ascent is flying). */
    public static final RegistryObject<SkillDataKey<Boolean>> PROTECT_NEXT_FALL = register("protect_next_fall", false);
    /** How many air jumps were made. */
    public static final RegistryObject<SkillDataKey<Integer>> JUMP_COUNT = register("jump_count", 0);
    /** The tick the skill was last active at (0 until then). */
    public static final RegistryObject<SkillDataKey<Integer>> LAST_ACTIVE = register("last_active", 0);

    /** Registers a key with its start value under epicfight:name. */
    private static <T> RegistryObject<SkillDataKey<T>> register(String name, T defaultValue) {
        ResourceLocation id = new ResourceLocation("epicfight", name);
        REGISTRY.register(id, new SkillDataKey<>(defaultValue));
        return RegistryObject.create(id, REGISTRY);
    }
}
