// Stand-in of Epic Fight's EpicFightCapabilities for this project's code (stubs/ host; not the real class).
package yesman.epicfight.world.capabilities;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.provider.ItemCapabilityProvider;

/**
 * Finds the Epic Fight capabilities of entities and item stacks. A player's patch is made the first
 * time it is asked for (a ServerPlayerPatch for a server player, a LocalPlayerPatch for the client's
 * own player) and kept as long as the player object lives.
 */
public final class EpicFightCapabilities {
    private static final Map<Entity, PlayerPatch<?>> PLAYER_PATCHES = new WeakHashMap<>();

    /** The player's patch, made on first use; null for a null player. */
    public static PlayerPatch<?> getPlayerPatch(Player player) {
        if (player == null) {
            return null;
        }
        PlayerPatch<?> patch;
        synchronized (PLAYER_PATCHES) {
            patch = PLAYER_PATCHES.get(player);
            if (patch != null) {
                return patch;
            }
            if (player instanceof ServerPlayer serverPlayer) {
                patch = new ServerPlayerPatch(serverPlayer);
            } else {
                patch = new LocalPlayerPatch((LocalPlayer) player);
            }
            PLAYER_PATCHES.put(player, patch);
        }
        patch.initAnimator();
        return patch;
    }

    /** The patch of the client's own player, or null for any other entity. */
    public static LocalPlayerPatch getLocalPlayerPatch(Entity entity) {
        return entity instanceof LocalPlayer localPlayer ? (LocalPlayerPatch) getPlayerPatch(localPlayer) : null;
    }

    /** The stack's item capability; {@link CapabilityItem#EMPTY} for empty stacks and plain items. */
    public static CapabilityItem getItemStackCapability(ItemStack stack) {
        return ItemCapabilityProvider.get(stack);
    }
}
