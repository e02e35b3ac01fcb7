// Stand-in of Epic Fight's SkillCategory for this project's code (stubs/ host; not the real class).
package yesman.epicfight.skill;

/** A kind of skill (basic attack, dodge, guard...); every skill and skill slot has one. */
public interface SkillCategory {
}
