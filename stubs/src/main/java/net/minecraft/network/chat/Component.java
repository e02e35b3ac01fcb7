// Stand-in of Minecraft's Component for this project's code (stubs/ host; not the real class).
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

/** A chat text. */
public interface Component extends Message {
    @Override
    String getString();

    /** literal: a plain text component. */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }
}
