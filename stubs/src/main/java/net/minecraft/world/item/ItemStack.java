// Stand-in of Minecraft's ItemStack for this project's code (stubs/ host; not the real class).
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;

/** A stack of one item with a count and an optional tag. */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /** isEmpty: no item or a count of zero or less. */
    public boolean m_41619_() {
        return this == EMPTY || item == null || count <= 0;
    }

    /** getItem: the item, or null for an empty stack. */
    public Item m_41720_() {
        return m_41619_() ? null : item;
    }

    /** getTag */
    public CompoundTag m_41783_() {
        return tag;
    }

    /** setTag */
    public void m_41751_(CompoundTag tag) {
        if (this != EMPTY) {
            this.tag = tag;
        }
    }

    @Override
    public String toString() {
        return count + " " + item;
    }
}
