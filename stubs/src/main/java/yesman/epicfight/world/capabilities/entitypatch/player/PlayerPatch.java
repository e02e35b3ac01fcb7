// Stand-in of Epic Fight's PlayerPatch for this project's code (stubs/ host; not the real class).
package yesman.epicfight.world.capabilities.entitypatch.player;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.player.Player;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlot;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.skill.CapabilitySkill;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;
import yesman.epicfight.world.entity.eventlistener.SkillConsumeEvent;
import yesman.epicfight.world.entity.eventlistener.StaminaConsumeEvent;

/**
 * Epic Fight's state attached to a player: skills, event listener, stamina (kept in the player's
 * synched entity data under {@link #STAMINA}), its regeneration wait and the battle mode.
 */
public class PlayerPatch<T extends Player> extends LivingEntityPatch<T> {
    /** The player's Epic Fight stamina, synched to the clients. */
    public static final EntityDataAccessor<Float> STAMINA = new EntityDataAccessor<>();

    public static final float DEFAULT_MAX_STAMINA = 15.0F;

    private final CapabilitySkill skillCapability = new CapabilitySkill();
    private final PlayerEventListener eventListener = new PlayerEventListener();
    private float maxStamina = DEFAULT_MAX_STAMINA;
    private int staminaRegenAwaitTicks;
    private boolean epicFightMode;

    public PlayerPatch(T original) {
        super(original);
        original.m_20088_().m_135372_(STAMINA, maxStamina);
    }

    public CapabilitySkill getSkillCapability() {
        return skillCapability;
    }

    /** The container of the slot. */
    public SkillContainer getSkill(SkillSlot slot) {
        return skillCapability.getSkillContainerFor(slot);
    }

    public PlayerEventListener getEventListener() {
        return eventListener;
    }

    public float getStamina() {
        Float stamina = getOriginal().m_20088_().m_135370_(STAMINA);
        return stamina == null ? 0.0F : stamina;
    }

    /** Sets the stamina, clamped to [0, max]. */
    public void setStamina(float value) {
        getOriginal().m_20088_().m_135381_(STAMINA, Math.max(0.0F, Math.min(maxStamina, value)));
    }

    public float getMaxStamina() {
        return maxStamina;
    }

    /** Sets the max stamina; the stamina is clamped to the new max. */
    public void setMaxStamina(float maxStamina) {
        this.maxStamina = maxStamina;
        setStamina(getStamina());
    }

    /** Ticks left before stamina starts to regenerate. */
    public int getStaminaRegenAwaitTicks() {
        return staminaRegenAwaitTicks;
    }

    public void setStaminaRegenAwaitTicks(int ticks) {
        this.staminaRegenAwaitTicks = ticks;
    }

    /** Whether the player is in Epic Fight's battle mode. */
    public boolean isEpicFightMode() {
        return epicFightMode;
    }

    public void setEpicFightMode(boolean epicFightMode) {
        this.epicFightMode = epicFightMode;
    }

    /**
     * A skill spends its resource: the SKILL_CONSUME_EVENT listeners run first and may change the
     * amount or cancel. For stamina, the (changed) amount must be there and is taken. Returns
     * whether the resource was spent.
     */
    public boolean consumeForSkill(Skill skill, Skill.Resource resource, float amount) {
        SkillConsumeEvent event = new SkillConsumeEvent(this, skill, resource, amount);
        if (eventListener.triggerEvents(PlayerEventListener.EventType.SKILL_CONSUME_EVENT, event)) {
            return false;
        }
        if (resource == Skill.Resource.STAMINA) {
            if (event.getAmount() > getStamina()) {
                return false;
            }
            setStamina(getStamina() - event.getAmount());
        }
        return true;
    }

    /**
     * An action (e.g. an attack) spends stamina: the STAMINA_CONSUME_EVENT listeners run first and
     * may change the amount or cancel; the remaining amount is taken (down to 0 at most).
     */
    public void consumeStamina(float amount) {
        StaminaConsumeEvent event = new StaminaConsumeEvent(this, amount);
        if (!eventListener.triggerEvents(PlayerEventListener.EventType.STAMINA_CONSUME_EVENT, event)) {
            setStamina(getStamina() - event.getAmount());
        }
    }
}
