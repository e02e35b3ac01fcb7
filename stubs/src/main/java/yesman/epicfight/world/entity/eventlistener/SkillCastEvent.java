// Stand-in of Epic Fight's SkillCastEvent for this project's code (stubs/ host; not the real class).
package yesman.epicfight.world.entity.eventlistener;

import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/** A player is about to cast the skill of a container; the cast goes ahead while executable. */
public class SkillCastEvent extends DetachablePlayerEvent<PlayerPatch<?>> {
    private final SkillContainer skillContainer;
    private boolean executable;

    public SkillCastEvent(PlayerPatch<?> playerPatch, SkillContainer skillContainer, boolean executable) {
        super(playerPatch);
        this.skillContainer = skillContainer;
        this.executable = executable;
    }

    public SkillContainer getSkillContainer() {
        return skillContainer;
    }

    public boolean isExecutable() {
        return executable;
    }

    public void setSkillExecutable(boolean executable) {
        this.executable = executable;
    }
}
