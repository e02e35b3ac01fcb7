// Stand-in of Minecraft's ServerChunkCache for this project's code (stubs/ host; not the real class).
package net.minecraft.server.level;

import net.minecraft.world.entity.Entity;

/** The chunk source of a server level; here only its entity tracking part. */
public class ServerChunkCache {
    /** chunkMap */
    public final ChunkMap f_8325_;

    public ServerChunkCache(ServerLevel level) {
        this.f_8325_ = new ChunkMap(level);
    }

    /** removeEntity: stops tracking the entity. */
    public void m_8443_(Entity entity) {
        f_8325_.removeEntity(entity);
    }

    /** addEntity: starts tracking the entity. */
    public void m_8463_(Entity entity) {
        f_8325_.addEntity(entity);
    }
}
