// Stand-in of Minecraft's ChunkMap for this project's code (stubs/ host; not the real class).
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;

/**
 * The entity tracking table of a server level: for each tracked entity (by int id) the
 * connections of the players that see it. A player sees an entity when both are in this level
 * and the horizontal distance is within the view distance. Seen-by sets are computed when an
 * entity starts being tracked (and, for a player starting to be tracked, on every other tracked
 * entity); they are not recomputed as entities move.
 */
public class ChunkMap {
    /** View distance in blocks (10 chunks). */
    public static final double VIEW_DISTANCE_BLOCKS = 160.0D;

    /** entityMap */
    public final Map<Integer, TrackedEntity> f_140150_ = new HashMap<>();

    private final ServerLevel level;

    public ChunkMap(ServerLevel level) {
        this.level = level;
    }

    void addEntity(Entity entity) {
        if (f_140150_.containsKey(entity.m_19879_())) {
            return;
        }
        TrackedEntity tracked = new TrackedEntity(entity);
        f_140150_.put(entity.m_19879_(), tracked);
        for (ServerPlayer player : level.m_6907_()) {
            tracked.updatePlayer(player);
        }
        if (entity instanceof ServerPlayer player) {
            for (TrackedEntity other : f_140150_.values()) {
                if (other != tracked) {
                    other.updatePlayer(player);
                }
            }
        }
    }

    void removeEntity(Entity entity) {
        if (entity instanceof ServerPlayer player && player.f_8906_ != null) {
            for (TrackedEntity other : f_140150_.values()) {
                other.f_140475_.remove(player.f_8906_);
            }
        }
        TrackedEntity tracked = f_140150_.remove(entity.m_19879_());
        if (tracked != null) {
            tracked.f_140475_.clear();
        }
    }

    /** One tracked entity and the connections of the players that see it. */
    public class TrackedEntity {
        /** seenBy */
        public final Set<ServerGamePacketListenerImpl> f_140475_ = new HashSet<>();

        private final Entity entity;

        TrackedEntity(Entity entity) {
            this.entity = entity;
        }

        void updatePlayer(ServerPlayer player) {
            if (player == entity || player.f_8906_ == null) {
                return;
            }
            double dx = player.getX() - entity.getX();
            double dz = player.getZ() - entity.getZ();
            boolean inRange = player.m_9236_() == level
                    && entity.m_9236_() == level
                    && dx * dx + dz * dz <= VIEW_DISTANCE_BLOCKS * VIEW_DISTANCE_BLOCKS;
            if (inRange) {
                f_140475_.add(player.f_8906_);
            } else {
                f_140475_.remove(player.f_8906_);
            }
        }
    }
}
