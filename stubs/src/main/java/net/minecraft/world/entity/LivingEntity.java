// Stand-in of Minecraft's LivingEntity for this project's code (stubs/ host; not the real class).
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A living entity: health, armor points, the two held items and a value per attribute. */
public abstract class LivingEntity extends Entity {
    /** walkAnimation */
    public final WalkAnimationState f_267362_ = new WalkAnimationState();

    private final Map<Attribute, Double> attributeValues = new HashMap<>();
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

    /** getAttributeValue: the entity's value, or the attribute's default when none was set. */
    public double m_21133_(Attribute attribute) {
        Double value = attributeValues.get(attribute);
        return value != null ? value : attribute.getDefaultValue();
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

    public void setAttributeValue(Attribute attribute, double value) {
        attributeValues.put(attribute, value);
    }
}
