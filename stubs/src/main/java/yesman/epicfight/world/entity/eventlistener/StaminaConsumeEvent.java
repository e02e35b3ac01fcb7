// Stand-in of Epic Fight's StaminaConsumeEvent for this project's code (stubs/ host; not the real class).
package yesman.epicfight.world.entity.eventlistener;

import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/** A player is about to spend Epic Fight stamina (e.g. on an attack); the amount may be changed. */
public class StaminaConsumeEvent extends DetachablePlayerEvent<PlayerPatch<?>> {
    private float amount;

    public StaminaConsumeEvent(PlayerPatch<?> playerPatch, float amount) {
        super(playerPatch);
        this.amount = amount;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }
}
