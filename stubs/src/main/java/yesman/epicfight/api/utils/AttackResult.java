// Stand-in of Epic Fight's AttackResult for this project's code (stubs/ host; not the real class).
package yesman.epicfight.api.utils;

/** How an attack went. */
public class AttackResult {
    public enum ResultType {
        SUCCESS,
        BLOCKED
    }
}
