// Stand-in of Epic Fight's ControlEngine for this project's code (stubs/ host; not the real class).
package yesman.epicfight.client.events.engine;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;

import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlot;

/**
 * The client's Epic Fight input handling. A pressed skill key is reserved (buffered) with its slot
 * for a few ticks; each {@link #handleEpicFightKeyMappings()} (once per client tick) fires the
 * reserved skill as soon as the player is free to act, or drops it when the buffer runs out.
 * Fired skills whose request goes to the server are recorded in {@link #getSentSkillRequests()}.
 */
public class ControlEngine {
    /** Ticks a reserved key waits for the player to become free. */
    public static final int RESERVE_TICKS = 8;

    private static final ControlEngine INSTANCE = new ControlEngine();

    private LocalPlayerPatch playerPatch;
    private KeyMapping reservedKey;
    private SkillSlot reservedOrHoldingSkillSlot;
    private int reserveCounter = -1;
    private final List<SkillSlot> sentSkillRequests = new ArrayList<>();

    public static ControlEngine getInstance() {
        return INSTANCE;
    }

    /** The local player patch the engine acts for (set when that patch is made). */
    public void setPlayerPatch(LocalPlayerPatch playerPatch) {
        this.playerPatch = playerPatch;
    }

    /** Buffers the key and its skill slot for {@link #RESERVE_TICKS} ticks. */
    public void reserveKey(SkillSlot slot, KeyMapping keyMapping) {
        this.reservedKey = keyMapping;
        this.reservedOrHoldingSkillSlot = slot;
        this.reserveCounter = RESERVE_TICKS;
    }

    /**
     * Fires the reserved skill when the player can act (not in an action), else counts the buffer
     * down and drops the key when it runs out.
     */
    public void handleEpicFightKeyMappings() {
        if (reservedKey == null || reservedOrHoldingSkillSlot == null) {
            return;
        }
        if (playerPatch != null && !playerPatch.getEntityState().inaction()) {
            SkillSlot slot = reservedOrHoldingSkillSlot;
            clearReservedKey();
            SkillContainer container = playerPatch.getSkill(slot);
            if (container != null && container.sendExecuteRequest(playerPatch)) {
                sentSkillRequests.add(slot);
            }
            return;
        }
        if (--reserveCounter < 0) {
            clearReservedKey();
        }
    }

    /** The slots whose skill requests were sent to the server, in order. */
    public List<SkillSlot> getSentSkillRequests() {
        return sentSkillRequests;
    }

    private void clearReservedKey() {
        reservedKey = null;
        reservedOrHoldingSkillSlot = null;
        reserveCounter = -1;
    }
}
