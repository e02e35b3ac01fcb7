// Stand-in of Epic Fight's DealDamageEvent for this project's code (stubs/ host; not the real class).
package yesman.epicfight.world.entity.eventlistener;

import net.minecraft.world.entity.LivingEntity;

import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;

/** A player deals damage to a target. */
public abstract class DealDamageEvent extends DetachablePlayerEvent<ServerPlayerPatch> {
    private final EpicFightDamageSource damageSource;
    private final float attackDamage;

    protected DealDamageEvent(ServerPlayerPatch playerPatch, LivingEntity target, EpicFightDamageSource damageSource, float attackDamage) {
        super(playerPatch);
        this.damageSource = damageSource;
        this.attackDamage = attackDamage;
    }

    public EpicFightDamageSource getDamageSource() {
        return damageSource;
    }

    public float getAttackDamage() {
        return attackDamage;
    }

    /** The hurt phase of dealing damage. */
    public static class Hurt extends DealDamageEvent {
        public Hurt(ServerPlayerPatch playerPatch, LivingEntity target, EpicFightDamageSource damageSource, float attackDamage) {
            super(playerPatch, target, damageSource, attackDamage);
        }
    }
}
