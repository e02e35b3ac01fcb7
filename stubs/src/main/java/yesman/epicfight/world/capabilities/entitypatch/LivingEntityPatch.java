// Stand-in of Epic Fight's LivingEntityPatch for this project's code (stubs/ host; not the real class).
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.MinecraftForge;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.api.forgeevent.InitAnimatorEvent;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

/**
 * Epic Fight's state attached to a living entity: its animator, its entity state, its target and
 * the hand it attacks with.
 */
public class LivingEntityPatch<T extends LivingEntity> {
    private final T original;
    private Animator animator;
    private EntityState entityState = EntityState.DEFAULT_STATE;
    private LivingEntity target;
    private InteractionHand attackingHand;

    protected LivingEntityPatch(T original) {
        this.original = original;
    }

    /**
     * Builds the animator (a client animator on the client side) once the animation registry is
     * loaded, then posts {@link InitAnimatorEvent} on the Forge bus so mods can bind motions.
     */
    public void initAnimator() {
        AnimationManager.getInstance().loadAnimations();
        boolean clientSide = original.m_9236_() != null && original.m_9236_().m_5776_();
        animator = clientSide ? new ClientAnimator() : new Animator();
        MinecraftForge.EVENT_BUS.post(new InitAnimatorEvent(this, animator));
    }

    public T getOriginal() {
        return original;
    }

    public Animator getAnimator() {
        return animator;
    }

    /** The client animator, or null on the server side. */
    public ClientAnimator getClientAnimator() {
        return animator instanceof ClientAnimator clientAnimator ? clientAnimator : null;
    }

    public EntityState getEntityState() {
        return entityState;
    }

    public void setEntityState(EntityState entityState) {
        this.entityState = entityState;
    }

    /** The entity this one is fighting, or null. */
    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    /** The hand of the attack in progress, or null when not attacking. */
    public InteractionHand getAttackingHand() {
        return attackingHand;
    }

    public void setAttackingHand(InteractionHand attackingHand) {
        this.attackingHand = attackingHand;
    }

    /** The capability of the item held in the hand. */
    public CapabilityItem getHoldingItemCapability(InteractionHand hand) {
        return EpicFightCapabilities.getItemStackCapability(hand == InteractionHand.MAIN_HAND ? original.m_21205_() : original.m_21206_());
    }
}
