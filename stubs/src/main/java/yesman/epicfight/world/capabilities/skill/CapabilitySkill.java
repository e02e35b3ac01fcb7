// Stand-in of Epic Fight's CapabilitySkill for this project's code (stubs/ host; not the real class).
package yesman.epicfight.world.capabilities.skill;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlot;
import yesman.epicfight.skill.SkillSlots;

/** A player's skills: one container per skill slot. */
public class CapabilitySkill {
    private final Map<SkillSlot, SkillContainer> containers = new LinkedHashMap<>();

    public CapabilitySkill() {
        for (SkillSlots slot : SkillSlots.values()) {
            containers.put(slot, new SkillContainer(slot));
        }
    }

    /** The container of the slot, or null for a slot this capability does not have. */
    public SkillContainer getSkillContainerFor(SkillSlot slot) {
        return containers.get(slot);
    }

    /** Every container, filled or empty, in slot order. */
    public Stream<SkillContainer> listSkillContainers() {
        return containers.values().stream();
    }
}
