package com.lorrilor.epicfightparaglidercompat;

import java.util.Set;

import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

/**
 * Tracks, per thread, whether an incoming-attack event dispatch is open. Nested dispatches count,
 * so the context ends only when the outermost one exits.
 */
public final class GuardHitContext {
    private static final Set<PlayerEventListener.EventType<?>> INCOMING_ATTACK_TYPES = Set.of(
            PlayerEventListener.EventType.TAKE_DAMAGE_EVENT_ATTACK,
            PlayerEventListener.EventType.TAKE_DAMAGE_EVENT_HURT,
            PlayerEventListener.EventType.TAKE_DAMAGE_EVENT_DAMAGE
    );
    private static final ThreadLocal<int[]> DEPTH = ThreadLocal.withInitial(() -> new int[1]);

    private GuardHitContext() {
    }

    public static void enter(PlayerEventListener.EventType<?> type) {
        if (INCOMING_ATTACK_TYPES.contains(type)) {
            DEPTH.get()[0]++;
        }
    }

    public static void exit(PlayerEventListener.EventType<?> type) {
        int[] depth = DEPTH.get();
        if (INCOMING_ATTACK_TYPES.contains(type) && depth[0] > 0) {
            depth[0]--;
        }
    }

    public static boolean isHandlingIncomingAttack() {
        return DEPTH.get()[0] > 0;
    }
}
