// Stand-in of Minecraft's ServerLevel for this project's code (stubs/ host; not the real class).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** A server level: its players, its other entities and its chunk source (entity tracking). */
public class ServerLevel extends Level {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final List<Entity> entities = new ArrayList<>();
    private final ServerChunkCache chunkSource;

    public ServerLevel(ResourceLocation dimension) {
        super(dimension, false);
        this.chunkSource = new ServerChunkCache(this);
    }

    /** getChunkSource */
    public ServerChunkCache m_7726_() {
        return chunkSource;
    }

    /** players */
    @Override
    public List<ServerPlayer> m_6907_() {
        return Collections.unmodifiableList(players);
    }

    // Stand-in controls used by the host's world.

    /** Puts the entity (a player or any other) in this level and starts tracking it. */
    public void addFreshEntity(Entity entity) {
        entity.setLevel(this);
        entity.setRemoved(false);
        if (entity instanceof ServerPlayer player) {
            if (!players.contains(player)) {
                players.add(player);
            }
        } else if (!entities.contains(entity)) {
            entities.add(entity);
        }
        chunkSource.m_8463_(entity);
    }

    /** Stops tracking the entity and takes it out of this level. */
    public void removeEntity(Entity entity) {
        chunkSource.m_8443_(entity);
        if (entity instanceof ServerPlayer player) {
            players.remove(player);
        } else {
            entities.remove(entity);
        }
    }

    /** The players, then the other entities of this level. */
    public List<Entity> getAllEntities() {
        List<Entity> all = new ArrayList<>(players);
        all.addAll(entities);
        return all;
    }
}
