// Stand-in of Epic Fight's LivingMotions for this project's code (stubs/ host; not the real class).
package yesman.epicfight.api.animation;

/** The base motions. */
public enum LivingMotions implements LivingMotion {
    IDLE,
    WALK,
    SWIM;

    private final int id;

    LivingMotions() {
        this.id = ENUM_MANAGER.assign(this);
    }

    @Override
    public int universalOrdinal() {
        return id;
    }
}
