// Stand-in of Epic Fight's SkillDataKey for this project's code (stubs/ host; not the real class).
package yesman.epicfight.skill;

/** The key of one value that a skill container keeps for its skill, with the value it starts at. */
public class SkillDataKey<T> {
    private final T defaultValue;

    public SkillDataKey(T defaultValue) {
        this.defaultValue = defaultValue;
    }

    public T defaultValue() {
        return defaultValue;
    }
}
