// Stand-in of Epic Fight's SkillSlots for this project's code (stubs/ host; not the real class).
package yesman.epicfight.skill;

/** The built-in skill slots, each of one category. */
public enum SkillSlots implements SkillSlot {
    BASIC_ATTACK(SkillCategories.BASIC_ATTACK),
    AIR_ATTACK(SkillCategories.AIR_ATTACK),
    DODGE(SkillCategories.DODGE),
    GUARD(SkillCategories.GUARD),
    WEAPON_INNATE(SkillCategories.WEAPON_INNATE),
    PASSIVE1(SkillCategories.PASSIVE),
    PASSIVE2(SkillCategories.PASSIVE),
    PASSIVE3(SkillCategories.PASSIVE),
    IDENTITY(SkillCategories.IDENTITY),
    MOVER(SkillCategories.MOVER);

    private final SkillCategory category;

    SkillSlots(SkillCategory category) {
        this.category = category;
    }

    @Override
    public SkillCategory category() {
        return category;
    }
}
