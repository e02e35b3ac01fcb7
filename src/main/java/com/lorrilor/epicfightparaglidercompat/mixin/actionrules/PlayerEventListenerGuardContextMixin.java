/*
 * Wraps each PlayerEventListener.triggerEvents dispatch in GuardHitContext.enter and exit, passing
 * the event type both times. Code running inside the listeners, such as the onSkillConsume
 * injection, can then ask GuardHitContext whether an incoming attack is being handled. The head
 * injection opens the context before any listener runs, and the return injection closes it after
 * they have run.
 */
package com.lorrilor.epicfightparaglidercompat.mixin.actionrules;

import com.lorrilor.epicfightparaglidercompat.GuardHitContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.world.entity.eventlistener.DetachablePlayerEvent;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

@Mixin(value = PlayerEventListener.class, remap = false)
abstract class PlayerEventListenerGuardContextMixin {
    @Inject(
            method = "triggerEvents(Lyesman/epicfight/world/entity/eventlistener/PlayerEventListener$EventType;Lyesman/epicfight/world/entity/eventlistener/DetachablePlayerEvent;)Z",
            at = @At("HEAD"),
            remap = false
    )
    private <T extends DetachablePlayerEvent<?>> void epgpc$enterIncomingDamageDispatch(
            PlayerEventListener.EventType<T> type,
            T event,
            CallbackInfoReturnable<Boolean> cir
    ) {
        GuardHitContext.enter(type);
    }

    @Inject(
            method = "triggerEvents(Lyesman/epicfight/world/entity/eventlistener/PlayerEventListener$EventType;Lyesman/epicfight/world/entity/eventlistener/DetachablePlayerEvent;)Z",
            at = @At("RETURN"),
            remap = false
    )
    private <T extends DetachablePlayerEvent<?>> void epgpc$exitIncomingDamageDispatch(
            PlayerEventListener.EventType<T> type,
            T event,
            CallbackInfoReturnable<Boolean> cir
    ) {
        // A RETURN injection runs before each normal return, so exit is reached on every path that
        // returns rather than throws.
        GuardHitContext.exit(type);
    }
}
