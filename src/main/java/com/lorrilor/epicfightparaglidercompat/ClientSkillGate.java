/*
 * On each client tick end, while the Paraglider redirect is enabled, it attaches a skill-consume
 * listener once to the local player's Epic Fight event listener. That listener ignores non-stamina
 * skills, skills without an id and epicfight:basic_attack. For any other skill it computes the
 * redirected cost and cancels the event if Paraglider stamina cannot cover it. Otherwise it zeroes
 * the Epic Fight amount.
 */
package com.lorrilor.epicfightparaglidercompat;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;
import yesman.epicfight.world.entity.eventlistener.SkillConsumeEvent;

/**
 * The client's skill gate: a stamina skill that Paraglider stamina cannot pay is refused on the
 * client, and one that it can pay goes ahead without taking Epic Fight stamina.
 */
@Mod.EventBusSubscriber(modid = EpicFightParagliderCompatMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ClientSkillGate {
    /**
     * A fixed UUID, so the listener is always added under the same id.
     */
    private static final UUID LISTENER_ID = UUID.fromString("5c0d7e0a-52b4-4c55-9a0e-6f1de2b7c3a1");
    /**
     * Weak keys let an entry disappear once its listener object is unreachable. A fresh listener,
     * for example from a new player patch, is then registered again instead of being skipped.
     */
    private static final Map<PlayerEventListener, Boolean> REGISTERED_LISTENERS = Collections.synchronizedMap(new WeakHashMap<>());

    private ClientSkillGate() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !EpicFightParagliderCompatMod.isParagliderRedirectEnabled()) {
            return;
        }
        LocalPlayer localPlayer = Minecraft.m_91087_().f_91074_;
        LocalPlayerPatch playerPatch = localPlayer == null ? null : EpicFightCapabilities.getLocalPlayerPatch(localPlayer);
        if (playerPatch == null) {
            return;
        }
        PlayerEventListener listener = playerPatch.getEventListener();
        // putIfAbsent answers null only for a listener not yet in the map, so each listener gets
        // exactly one callback even though this runs every tick.
        if (REGISTERED_LISTENERS.putIfAbsent(listener, Boolean.TRUE) == null) {
            listener.addEventListener(PlayerEventListener.EventType.SKILL_CONSUME_EVENT, LISTENER_ID, ClientSkillGate::onSkillConsume);
        }
    }

    private static void onSkillConsume(SkillConsumeEvent event) {
        Skill skill = event.getSkill();
        ResourceLocation skillId = skill == null ? null : skill.getRegistryName();
        // Basic attacks are left to Epic Fight here; only named stamina skills are gated.
        if (event.getResourceType() != Skill.Resource.STAMINA || skillId == null || "epicfight:basic_attack".equals(skillId.toString())) {
            return;
        }
        PlayerPatch<?> patch = event.getPlayerPatch();
        Player player = patch.getOriginal();
        int cost = EpicFightParagliderCompatMod.computeRedirectedSkillCost(patch, skillId);
        if (!EpicFightParagliderCompatMod.canAffordParagliderStamina(player, cost)) {
            event.setCanceled(true);
            return;
        }
        // Zeroing the amount lets the skill go ahead while Epic Fight's own stamina bar is left
        // untouched.
        event.setAmount(0.0F);
    }
}
