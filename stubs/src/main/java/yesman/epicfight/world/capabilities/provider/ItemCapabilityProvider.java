// Stand-in of Epic Fight's item capability provider for this project's code (stubs/ host; not the real class).
package yesman.epicfight.world.capabilities.provider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.world.capabilities.item.CapabilityItem;

/** Which capability each item has (what Epic Fight's weapon presets and data packs set up). */
public final class ItemCapabilityProvider {
    private static final Map<Item, CapabilityItem> CAPABILITIES = new ConcurrentHashMap<>();

    /** Gives the item a capability. */
    public static void put(Item item, CapabilityItem capability) {
        CAPABILITIES.put(item, capability);
    }

    /** The capability of the stack's item; {@link CapabilityItem#EMPTY} for an empty stack or a plain item. */
    public static CapabilityItem get(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return CapabilityItem.EMPTY;
        }
        return CAPABILITIES.getOrDefault(stack.m_41720_(), CapabilityItem.EMPTY);
    }
}
