// Stand-in of Epic Fight's PlayerEventListener for this project's code (stubs/ host; not the real class).
package yesman.epicfight.world.entity.eventlistener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * The listeners of one player patch, per event type. Each listener has a UUID and a priority;
 * adding a listener under a UUID that the type already has replaces the earlier one.
 */
public class PlayerEventListener {
    private final Map<EventType<?>, List<Entry>> listeners = new HashMap<>();
    private long additions;

    /** Adds a listener with priority 0. */
    public <T extends DetachablePlayerEvent<?>> void addEventListener(EventType<T> type, UUID uuid, Consumer<T> function) {
        addEventListener(type, uuid, function, 0);
    }

    /** Adds a listener; a listener already under this UUID for this type is replaced. */
    public <T extends DetachablePlayerEvent<?>> void addEventListener(EventType<T> type, UUID uuid, Consumer<T> function, int priority) {
        synchronized (listeners) {
            List<Entry> entries = listeners.computeIfAbsent(type, key -> new ArrayList<>());
            entries.removeIf(entry -> entry.uuid.equals(uuid));
            entries.add(new Entry(uuid, priority, additions++, function));
            entries.sort((a, b) -> a.priority != b.priority ? Integer.compare(b.priority, a.priority) : Long.compare(a.order, b.order));
        }
    }

    /**
     * Runs the type's listeners from the highest priority to the lowest (in order of addition
     * within one priority). Every listener runs, so a later one may cancel or un-cancel the event.
     * Returns whether the event ended canceled.
     */
    @SuppressWarnings("unchecked")
    public <T extends DetachablePlayerEvent<?>> boolean triggerEvents(EventType<T> type, T event) {
        List<Entry> snapshot;
        synchronized (listeners) {
            List<Entry> entries = listeners.get(type);
            snapshot = entries == null ? List.of() : new ArrayList<>(entries);
        }
        for (Entry entry : snapshot) {
            ((Consumer<T>) entry.function).accept(event);
        }
        return event.isCanceled();
    }

    private record Entry(UUID uuid, int priority, long order, Consumer<?> function) {
    }

    /** An event type; its constants name the events that listeners can subscribe to. */
    public static final class EventType<T extends DetachablePlayerEvent<?>> {
        public static final EventType<ActionEvent<ServerPlayerPatch>> ACTION_EVENT_SERVER = new EventType<>("ACTION_EVENT_SERVER");
        public static final EventType<BasicAttackEvent> BASIC_ATTACK_EVENT = new EventType<>("BASIC_ATTACK_EVENT");
        public static final EventType<AttackEndEvent> ATTACK_ANIMATION_END_EVENT = new EventType<>("ATTACK_ANIMATION_END_EVENT");
        public static final EventType<StaminaConsumeEvent> STAMINA_CONSUME_EVENT = new EventType<>("STAMINA_CONSUME_EVENT");
        public static final EventType<DealDamageEvent.Hurt> DEAL_DAMAGE_EVENT_HURT = new EventType<>("DEAL_DAMAGE_EVENT_HURT");
        public static final EventType<DodgeSuccessEvent> DODGE_SUCCESS_EVENT = new EventType<>("DODGE_SUCCESS_EVENT");
        public static final EventType<RightClickItemEvent<ServerPlayerPatch>> SERVER_ITEM_USE_EVENT = new EventType<>("SERVER_ITEM_USE_EVENT");
        public static final EventType<TakeDamageEvent.Attack> TAKE_DAMAGE_EVENT_ATTACK = new EventType<>("TAKE_DAMAGE_EVENT_ATTACK");
        public static final EventType<TakeDamageEvent.Hurt> TAKE_DAMAGE_EVENT_HURT = new EventType<>("TAKE_DAMAGE_EVENT_HURT");
        public static final EventType<TakeDamageEvent.Damage> TAKE_DAMAGE_EVENT_DAMAGE = new EventType<>("TAKE_DAMAGE_EVENT_DAMAGE");
        public static final EventType<SkillCastEvent> SKILL_CAST_EVENT = new EventType<>("SKILL_CAST_EVENT");
        public static final EventType<SkillConsumeEvent> SKILL_CONSUME_EVENT = new EventType<>("SKILL_CONSUME_EVENT");

        private final String name;

        private EventType(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
