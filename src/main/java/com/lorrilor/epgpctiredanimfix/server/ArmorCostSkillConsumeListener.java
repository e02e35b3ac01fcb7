/*
 * Registers a per-player tick handler on the Forge event bus; its body takes no action, so each
 * player tick passes through without effect.
 */
package com.lorrilor.epgpctiredanimfix.server;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "epgpctiredanimfix", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ArmorCostSkillConsumeListener {
    private ArmorCostSkillConsumeListener() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Intentionally does nothing.
    }
}
