/*
 * Attaches a skill-consume listener to the local player's Epic Fight event listener so that, while
 * the Paraglider redirect is on, stamina costs for dodge and innate-like skills are not taken from
 * Epic Fight stamina. Each client tick makes sure the current listener instance has the hook added
 * once. Dodges always pass free. Innate-like skills pass free only if Paraglider stamina covers
 * the cost, and are cancelled otherwise. Basic attacks and non-stamina costs are left alone.
 */
package com.lorrilor.epgpctiredanimfix.client;

import com.lorrilor.epgpctiredanimfix.ArmorCostHelper;
import com.lorrilor.epgpctiredanimfix.ConfiguredAttackCostHelper;
import com.lorrilor.epgpctiredanimfix.server.EpgpcReflection;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;
import yesman.epicfight.world.entity.eventlistener.SkillConsumeEvent;

@Mod.EventBusSubscriber(modid = "epgpctiredanimfix", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ClientInnateSkillBypass {
    /**
     * A fixed id under which the listener is registered.
     */
    private static final UUID LISTENER_ID = UUID.fromString("f2f6a9a5-1d88-4580-9a51-e48adf97f9d3");
    /**
     * Weak keys let a listener from a discarded player patch be collected, and the synchronized
     * wrapper guards the shared map.
     */
    private static final Map<PlayerEventListener, Boolean> REGISTERED_LISTENERS = Collections.synchronizedMap(new WeakHashMap<>());

    private ClientInnateSkillBypass() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !EpgpcReflection.isAvailable() || !EpgpcReflection.isParagliderRedirectEnabled()) {
            return;
        }

        LocalPlayer localPlayer = Minecraft.m_91087_().f_91074_;
        if (localPlayer == null) {
            return;
        }

        LocalPlayerPatch playerPatch = EpicFightCapabilities.getLocalPlayerPatch(localPlayer);
        if (playerPatch == null) {
            return;
        }

        // Register the skill-consume listener only once per event listener instance.
        PlayerEventListener listener = playerPatch.getEventListener();
        // putIfAbsent returns the earlier value when the listener is already present, which is
        // what stops a second registration.
        if (REGISTERED_LISTENERS.putIfAbsent(listener, Boolean.TRUE) != null) {
            return;
        }

        listener.addEventListener(PlayerEventListener.EventType.SKILL_CONSUME_EVENT, LISTENER_ID, ClientInnateSkillBypass::onSkillConsume, -1);
    }

    // Lets dodge and innate skills through on the client when stamina is paid from Paraglider instead.
    private static void onSkillConsume(SkillConsumeEvent event) {
        // Handles only stamina costs for the local player's own patch.
        if (!(event.getPlayerPatch() instanceof LocalPlayerPatch playerPatch) || event.getResourceType() != Skill.Resource.STAMINA) {
            return;
        }

        Skill skill = event.getSkill();
        ResourceLocation skillId = skill == null ? null : skill.getRegistryName();
        // Basic attacks keep Epic Fight's normal stamina handling.
        if (skillId == null || "epicfight:basic_attack".equals(skillId.toString())) {
            return;
        }

        boolean dodgeSkill = EpgpcReflection.isDodgeSkill(skillId);
        // A dodge is always let through at zero Epic Fight cost, with no Paraglider stamina check
        // here.
        if (dodgeSkill) {
            event.setCanceled(false);
            event.setAmount(0.0F);
            return;
        }

        if (!isInnateLikeSkill(playerPatch, skill, skillId)) {
            return;
        }

        LocalPlayer localPlayer = playerPatch.getOriginal();
        // The cost is built in three steps: the configured innate cost, then the lunatic vivacity
        // modifier, then the armor adjustment applied to that result.
        int cost = ArmorCostHelper.adjustCost(localPlayer,
                EpgpcReflection.applyLunaticVivacityCostModifier(playerPatch,
                        ConfiguredAttackCostHelper.resolveInnateSkillCost(localPlayer, skillId)));
        // If Paraglider stamina covers the cost, the event is uncancelled and its amount set to 0
        // so Epic Fight charges nothing; otherwise the skill is cancelled.
        if (EpgpcReflection.canAffordParagliderStamina(localPlayer, cost)) {
            event.setCanceled(false);
            event.setAmount(0.0F);
        } else {
            event.setCanceled(true);
        }
    }

    /**
     * A skill counts as innate-like if it sits in the weapon-innate slot or if its id follows the
     * innate default path.
     */
    private static boolean isInnateLikeSkill(PlayerPatch<?> playerPatch, Skill skill, ResourceLocation skillId) {
        if (skill == null) {
            return false;
        }
        SkillContainer innateContainer = playerPatch.getSkill(SkillSlots.WEAPON_INNATE);
        if (innateContainer != null && innateContainer.hasSkill(skill)) {
            return true;
        }
        return EpgpcReflection.usesInnateDefaultPath(skillId);
    }
}
