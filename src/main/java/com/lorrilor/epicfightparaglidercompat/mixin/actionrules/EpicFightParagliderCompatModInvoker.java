/*
 * Exposes three private static methods of EpicFightParagliderCompatMod as static interface methods
 * through Mixin invokers, so the action-rules mixins can call them from outside that class.
 */
package com.lorrilor.epicfightparaglidercompat.mixin.actionrules;

import com.lorrilor.epicfightparaglidercompat.EpicFightParagliderCompatMod;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

import tictim.paraglider.api.stamina.Stamina;

@Mixin(value = EpicFightParagliderCompatMod.class, remap = false)
public interface EpicFightParagliderCompatModInvoker {
    @Invoker("translateConfiguredParagliderAmount")
    static int epgpc$translateConfiguredParagliderAmount(Player player, int configuredAmount) {
        // Mixin replaces each body with a call to the named target, so the AssertionError is
        // reached only if the invoker was not applied.
        throw new AssertionError();
    }

    @Invoker("consumeParagliderStamina")
    static boolean epgpc$consumeParagliderStamina(ServerPlayer player, int configuredAmount) {
        throw new AssertionError();
    }

    @Invoker("syncEpicFightStaminaMirror")
    static void epgpc$syncEpicFightStaminaMirror(ServerPlayer player, Stamina stamina) {
        throw new AssertionError();
    }
}
