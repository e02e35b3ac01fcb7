// Stand-in of Minecraft's EntityType for this project's code (stubs/ host; not the real class).
package net.minecraft.world.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public class EntityType<T extends Entity> {
    /** PLAYER */
    public static final EntityType<Player> f_20532_ = new EntityType<>(new ResourceLocation("minecraft", "player"));

    private final ResourceLocation id;

    public EntityType(ResourceLocation id) {
        this.id = id;
    }

    /** toShortString: the path of the type's id, e.g. "zombie". */
    public String m_147048_() {
        return id.m_135815_();
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
