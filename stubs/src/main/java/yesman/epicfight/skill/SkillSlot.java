// Stand-in of Epic Fight's SkillSlot for this project's code (stubs/ host; not the real class).
package yesman.epicfight.skill;

/** A slot of a player's skill capability; it holds one skill of its category. */
public interface SkillSlot {
    SkillCategory category();
}
