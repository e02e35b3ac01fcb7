// Stand-in of Minecraft's Entity for this project's code (stubs/ host; not the real class).
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * An entity with a unique int id, a UUID, a level, a position and motion, and the state flags the
 * code reads. The flags that the real game computes from the world are set by the run here.
 */
public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    /** tickCount */
    public int f_19797_;

    private final int id = NEXT_ID.getAndIncrement();
    private final EntityType<?> type;
    private final SynchedEntityData entityData = new SynchedEntityData();
    private UUID uuid = UUID.randomUUID();
    private Level level;
    private double x;
    private double y;
    private double z;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround;
    private boolean swimming;
    private boolean removed;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    /** getUUID */
    public UUID m_20148_() {
        return uuid;
    }

    /** getStringUUID */
    public String m_20149_() {
        return uuid.toString();
    }

    /** level */
    public Level m_9236_() {
        return level;
    }

    /** getId */
    public int m_19879_() {
        return id;
    }

    /** onGround */
    public boolean m_20096_() {
        return onGround;
    }

    /** isPassenger: nothing rides here. */
    public boolean m_20159_() {
        return false;
    }

    /** isInWater: there is no water here. */
    public boolean m_20069_() {
        return false;
    }

    /** isSwimming */
    public boolean m_6069_() {
        return swimming;
    }

    /** getEntityData */
    public SynchedEntityData m_20088_() {
        return entityData;
    }

    /** getDeltaMovement */
    public Vec3 m_20184_() {
        return deltaMovement;
    }

    /** setDeltaMovement */
    public void m_20334_(double x, double y, double z) {
        this.deltaMovement = new Vec3(x, y, z);
    }

    /** distanceToSqr */
    public double m_20280_(Entity other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** getType */
    public EntityType<?> m_6095_() {
        return type;
    }

    // Stand-in controls: the run sets what the real game would compute.

    protected void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public void setSwimming(boolean swimming) {
        this.swimming = swimming;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[id=" + id + ", type=" + type + "]";
    }
}
