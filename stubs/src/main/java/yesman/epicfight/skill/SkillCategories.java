// Stand-in of Epic Fight's SkillCategories for this project's code (stubs/ host; not the real class).
package yesman.epicfight.skill;

/** The built-in skill categories. */
public enum SkillCategories implements SkillCategory {
    BASIC_ATTACK,
    AIR_ATTACK,
    DODGE,
    GUARD,
    WEAPON_INNATE,
    PASSIVE,
    IDENTITY,
    MOVER
}
