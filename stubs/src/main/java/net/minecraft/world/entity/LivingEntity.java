// Stand-in of Minecraft's LivingEntity for this project's code (stubs/ host; not the real class).
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A living entity: health, armor points and the two held items. */
public abstract class LivingEntity extends Entity {
    /** walkAnimation */
    public final WalkAnimationState f_267362_ = new WalkAnimationState();

    private float health = 20.0F;
    private int armorValue;
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offHand = ItemStack.EMPTY;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    /** isAlive: not removed and health above zero. */
    public boolean m_6084_() {
        return !isRemoved() && health > 0.0F;
    }

    /** getHealth */
    public float m_21223_() {
        return health;
    }

    /** getArmorValue */
    public int m_21230_() {
        return armorValue;
    }

    /** getMainHandItem */
    public ItemStack m_21205_() {
        return mainHand;
    }

    /** getOffhandItem */
    public ItemStack m_21206_() {
        return offHand;
    }

    /** getAttributeValue: the attribute's default (no entity here has a value of its own). */
    public double m_21133_(Attribute attribute) {
        return attribute.getDefaultValue();
    }

    // Stand-in controls.

    public void setHealth(float health) {
        this.health = health;
    }

    public void setArmorValue(int armorValue) {
        this.armorValue = armorValue;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        ItemStack held = stack != null ? stack : ItemStack.EMPTY;
        if (hand == InteractionHand.MAIN_HAND) {
            mainHand = held;
        } else {
            offHand = held;
        }
    }
}
