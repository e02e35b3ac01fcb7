// Stand-in of Minecraft's Mob for this project's code (stubs/ host; not the real class).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A mob; concrete here so that a run can spawn one of any type. */
public class Mob extends LivingEntity {
    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }
}
