// Stand-in of Epic Fight's RenderEngine for this project's code (stubs/ host; not the real class).
package yesman.epicfight.client.events.engine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.entity.layers.PlayerItemInHandLayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModLoader;

import yesman.epicfight.api.client.forgeevent.PatchedRenderersEvent;
import yesman.epicfight.client.renderer.patched.entity.PatchedEntityRenderer;
import yesman.epicfight.client.renderer.patched.entity.PatchedLivingEntityRenderer;
import yesman.epicfight.client.renderer.patched.layer.PatchedItemInHandLayer;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * The client's patched renderers by entity type. They are made the first time they are needed
 * (the player renderer with Epic Fight's item-in-hand layer under the vanilla
 * PlayerItemInHandLayer class), then {@link PatchedRenderersEvent.Modify} is posted on every mod
 * bus so mods can change them.
 */
public class RenderEngine {
    private static final RenderEngine INSTANCE = new RenderEngine();

    private final Map<EntityType<?>, PatchedEntityRenderer<?, ?>> renderers = new HashMap<>();
    private boolean loaded;

    public static RenderEngine getInstance() {
        return INSTANCE;
    }

    /** Makes the renderers and posts the modify event, once. */
    public synchronized void loadRenderers() {
        if (loaded) {
            return;
        }
        loaded = true;
        PatchedLivingEntityRenderer<Player, PlayerPatch<Player>> playerRenderer = new PatchedLivingEntityRenderer<>();
        playerRenderer.addPatchedLayerAlways(PlayerItemInHandLayer.class, new PatchedItemInHandLayer<>());
        renderers.put(EntityType.f_20532_, playerRenderer);
        ModLoader.get().postEvent(new PatchedRenderersEvent.Modify(renderers));
    }

    /** The patched renderer of the entity type, or null. */
    public synchronized PatchedEntityRenderer<?, ?> getEntityRenderer(EntityType<?> entityType) {
        loadRenderers();
        return renderers.get(entityType);
    }

    /** Renders the patch's entity with the renderer of its type; returns the item stacks drawn. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<ItemStack> renderEntity(LivingEntityPatch<?> entitypatch, float partialTicks) {
        LivingEntity entity = entitypatch.getOriginal();
        PatchedEntityRenderer renderer = getEntityRenderer(entity.m_6095_());
        return renderer == null ? List.of() : renderer.render(entity, entitypatch, partialTicks);
    }
}
