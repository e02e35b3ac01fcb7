// Stand-in of Epic Fight's AttackResult for this project's code (stubs/ host; not the real class).
package yesman.epicfight.api.utils;

/** How an attack went, and the damage it dealt. */
public class AttackResult {
    public final ResultType resultType;
    public final float damage;

    public AttackResult(ResultType resultType, float damage) {
        this.resultType = resultType;
        this.damage = damage;
    }

    public enum ResultType {
        SUCCESS,
        MISSED,
        BLOCKED
    }
}
