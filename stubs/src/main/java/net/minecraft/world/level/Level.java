// Stand-in of Minecraft's Level for this project's code (stubs/ host; not the real class).
package net.minecraft.world.level;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/** A level (dimension) on the server or the client side, with its game time. */
public abstract class Level {
    /** isClientSide */
    public final boolean f_46443_;

    private final ResourceLocation dimension;
    private long gameTime;

    protected Level(ResourceLocation dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
    }

    /** isClientSide */
    public boolean m_5776_() {
        return f_46443_;
    }

    /** getGameTime */
    public long m_46467_() {
        return gameTime;
    }

    /** players */
    public abstract List<? extends Player> m_6907_();

    /** Stand-in: the id of this level's dimension, e.g. minecraft:overworld. */
    public ResourceLocation getDimension() {
        return dimension;
    }

    /** Stand-in control: the host's ticking sets the game time. */
    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }
}
