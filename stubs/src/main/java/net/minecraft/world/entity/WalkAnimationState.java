// Stand-in of Minecraft's WalkAnimationState for this project's code (stubs/ host; not the real class).
package net.minecraft.world.entity;

/** The limb swing speed of a living entity; it is moving while the speed is above 1.0E-5. */
public class WalkAnimationState {
    private float speed;

    /** Stand-in control: the current limb swing speed. */
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /** isMoving */
    public boolean m_267780_() {
        return speed > 1.0E-5F;
    }
}
