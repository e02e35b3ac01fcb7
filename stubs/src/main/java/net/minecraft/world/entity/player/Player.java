// Stand-in of Minecraft's Player for this project's code (stubs/ host; not the real class).
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** A player; its UUID is the UUID of its game profile. */
public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.getId());
    }

    /** getGameProfile */
    public GameProfile m_36316_() {
        return gameProfile;
    }
}
