// Stand-in of Epic Fight's EntityState for this project's code (stubs/ host; not the real class).
package yesman.epicfight.api.animation.types;

/** What an entity patch may do in its current animation state. */
public class EntityState {
    /** Free to act: not attacking, not in an action, everything allowed. */
    public static final EntityState DEFAULT_STATE = new EntityState(false, false, true, true, true);

    private final boolean attacking;
    private final boolean inaction;
    private final boolean canBasicAttack;
    private final boolean canUseSkill;
    private final boolean canUseItem;

    public EntityState(boolean attacking, boolean inaction, boolean canBasicAttack, boolean canUseSkill, boolean canUseItem) {
        this.attacking = attacking;
        this.inaction = inaction;
        this.canBasicAttack = canBasicAttack;
        this.canUseSkill = canUseSkill;
        this.canUseItem = canUseItem;
    }

    public boolean attacking() {
        return attacking;
    }

    public boolean inaction() {
        return inaction;
    }

    public boolean canBasicAttack() {
        return canBasicAttack;
    }

    public boolean canUseSkill() {
        return canUseSkill;
    }

    public boolean canUseItem() {
        return canUseItem;
    }
}
