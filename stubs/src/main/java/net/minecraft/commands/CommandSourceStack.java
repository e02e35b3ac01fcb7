// Stand-in of Minecraft's CommandSourceStack for this project's code (stubs/ host; not the real class).
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

/**
 * Who runs a command: its permission level (0 a plain player, 2 an operator, 4 the
 * console). The messages the command sends back are collected in order.
 */
public class CommandSourceStack {
    private final int permissionLevel;
    private final List<String> replies = new ArrayList<>();

    public CommandSourceStack(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    /** hasPermission */
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** sendSuccess */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        synchronized (replies) {
            replies.add(message.get().getString());
        }
    }

    /** sendFailure */
    public void m_81352_(Component message) {
        synchronized (replies) {
            replies.add(message.getString());
        }
    }

    /** The messages sent back so far (successes and failures), in order. */
    public List<String> getReplies() {
        synchronized (replies) {
            return Collections.unmodifiableList(new ArrayList<>(replies));
        }
    }
}
