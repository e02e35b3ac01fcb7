// Stand-in of Forge's LivingDamageEvent for this project's code (stubs/ host; not the real class).
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

/** Posted just before the damage is taken from health; canceling keeps the health. */
@Cancelable
public class LivingDamageEvent extends LivingEvent {
    public LivingDamageEvent(LivingEntity entity) {
        super(entity);
    }
}
