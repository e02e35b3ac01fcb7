// Stand-in of Epic Fight's TakeDamageEvent for this project's code (stubs/ host; not the real class).
package yesman.epicfight.world.entity.eventlistener;

import net.minecraft.world.damagesource.DamageSource;

import yesman.epicfight.api.utils.AttackResult;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * A player takes an incoming attack. The phases are Attack (the attack arrives; a guard may block
 * it), Hurt and Damage. The result tells how the attack went.
 */
public abstract class TakeDamageEvent extends DetachablePlayerEvent<ServerPlayerPatch> {
    private AttackResult.ResultType result = AttackResult.ResultType.SUCCESS;

    protected TakeDamageEvent(ServerPlayerPatch playerPatch, DamageSource damageSource, float amount) {
        super(playerPatch);
    }

    public AttackResult.ResultType getResult() {
        return result;
    }

    public void setResult(AttackResult.ResultType result) {
        this.result = result;
    }

    public static class Attack extends TakeDamageEvent {
        public Attack(ServerPlayerPatch playerPatch, DamageSource damageSource, float amount) {
            super(playerPatch, damageSource, amount);
        }
    }

    public static class Hurt extends TakeDamageEvent {
        public Hurt(ServerPlayerPatch playerPatch, DamageSource damageSource, float amount) {
            super(playerPatch, damageSource, amount);
        }
    }

    public static class Damage extends TakeDamageEvent {
        public Damage(ServerPlayerPatch playerPatch, DamageSource damageSource, float amount) {
            super(playerPatch, damageSource, amount);
        }
    }
}
