// Stand-in of Epic Fight's SkillDataManager for this project's code (stubs/ host; not the real class).
package yesman.epicfight.skill;

import java.util.HashMap;
import java.util.Map;

/**
 * The data values a skill container keeps for its skill. The skill's own keys start at their
 * default values; reading a key that was never registered or set gives null.
 */
public class SkillDataManager {
    private final Map<SkillDataKey<?>, Object> data = new HashMap<>();

    /** Adds the key at its default value (keeps a value already there). */
    public <T> void registerData(SkillDataKey<T> key) {
        data.putIfAbsent(key, key.defaultValue());
    }

    /** Drops every value. */
    public void clearData() {
        data.clear();
    }

    @SuppressWarnings("unchecked")
    public <T> T getDataValue(SkillDataKey<T> key) {
        return (T) data.get(key);
    }

    public <T> void setData(SkillDataKey<T> key, T value) {
        data.put(key, value);
    }

    /** Sets the value and sends it to the client (one process here, so the same as setData). */
    public <T> void setDataSync(SkillDataKey<T> key, T value) {
        setData(key, value);
    }
}
