// Stand-in of Epic Fight's Skill for this project's code (stubs/ host; not the real class).
package yesman.epicfight.skill;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * A skill: its registry name, category, the resource it spends and how much, and the data keys its
 * containers keep for it.
 */
public class Skill {
    private final ResourceLocation registryName;
    private final SkillCategory category;
    private final Resource resource;
    private final float consumption;
    private final List<SkillDataKey<?>> dataKeys;

    public Skill(ResourceLocation registryName, SkillCategory category, Resource resource, float consumption, SkillDataKey<?>... dataKeys) {
        this.registryName = registryName;
        this.category = category;
        this.resource = resource;
        this.consumption = consumption;
        this.dataKeys = List.of(dataKeys);
    }

    public ResourceLocation getRegistryName() {
        return registryName;
    }

    public SkillCategory getCategory() {
        return category;
    }

    public Resource getResourceType() {
        return resource;
    }

    /** The amount of the resource one use spends. */
    public float getConsumption() {
        return consumption;
    }

    public List<SkillDataKey<?>> getDataKeys() {
        return dataKeys;
    }

    @Override
    public String toString() {
        return "Skill[" + registryName + "]";
    }

    /** The resource a skill spends. */
    public enum Resource {
        STAMINA
    }
}
