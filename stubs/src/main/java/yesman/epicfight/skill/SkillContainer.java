// Stand-in of Epic Fight's SkillContainer for this project's code (stubs/ host; not the real class).
package yesman.epicfight.skill;

import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;
import yesman.epicfight.world.entity.eventlistener.SkillCastEvent;

/** One skill slot of a player: the skill it holds and that skill's data. */
public class SkillContainer {
    private final SkillSlot slot;
    private final SkillDataManager dataManager = new SkillDataManager();
    private Skill skill;

    public SkillContainer(SkillSlot slot) {
        this.slot = slot;
    }

    public SkillSlot getSlot() {
        return slot;
    }

    public Skill getSkill() {
        return skill;
    }

    /** Puts a skill in (or null to empty the slot); its data keys start at their defaults. */
    public void setSkill(Skill skill) {
        this.skill = skill;
        dataManager.clearData();
        if (skill != null) {
            for (SkillDataKey<?> key : skill.getDataKeys()) {
                dataManager.registerData(key);
            }
        }
    }

    public boolean hasSkill() {
        return skill != null;
    }

    public boolean hasSkill(Skill skill) {
        return this.skill != null && this.skill == skill;
    }

    public SkillDataManager getDataManager() {
        return dataManager;
    }

    /** Whether the executor may use this container's skill now: it holds one and the cast is executable. */
    public boolean canUse(PlayerPatch<?> executor, SkillCastEvent event) {
        return skill != null && event.isExecutable();
    }

    /**
     * Server side of a skill use, the way Epic Fight runs it: canUse, then the SKILL_CAST_EVENT
     * listeners; if the cast is neither refused nor canceled, the skill spends its resource through
     * {@link PlayerPatch#consumeForSkill}. Returns whether the skill was executed.
     */
    public boolean requestExecute(PlayerPatch<?> executor) {
        SkillCastEvent event = new SkillCastEvent(executor, this, skill != null);
        if (!canUse(executor, event)) {
            return false;
        }
        if (executor.getEventListener().triggerEvents(PlayerEventListener.EventType.SKILL_CAST_EVENT, event) || !event.isExecutable()) {
            return false;
        }
        return executor.consumeForSkill(skill, skill.getResourceType(), skill.getConsumption());
    }

    /**
     * Client side of a skill use: canUse, then the client's SKILL_CONSUME_EVENT check of the
     * resource (nothing is spent on the client). Returns whether the request goes to the server.
     */
    public boolean sendExecuteRequest(LocalPlayerPatch executor) {
        SkillCastEvent event = new SkillCastEvent(executor, this, skill != null);
        if (!canUse(executor, event)) {
            return false;
        }
        return executor.checkSkillResource(skill, skill.getResourceType(), skill.getConsumption());
    }

    @Override
    public String toString() {
        return "SkillContainer[" + slot + " = " + skill + "]";
    }
}
