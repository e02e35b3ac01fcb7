// Stand-in of Mojang brigadier's CommandSyntaxException for this project's code (stubs/ host; not the real library).
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

/**
 * A command that cannot be parsed or run. With an input and cursor, the message ends with the
 * place of the error: {@code ... at position 6: epgpc <--[HERE]}.
 */
public class CommandSyntaxException extends Exception {
    private static final int CONTEXT_AMOUNT = 10;

    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(Message message, String input, int cursor) {
        super(message.getString(), null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    @Override
    public String getMessage() {
        String context = getContext();
        if (context == null) {
            return message.getString();
        }
        return message.getString() + " at position " + cursor + ": " + context;
    }

    /** Up to ten characters before the cursor, then {@code <--[HERE]}; null without input. */
    public String getContext() {
        if (input == null || cursor < 0) {
            return null;
        }
        int end = Math.min(input.length(), cursor);
        String before = end > CONTEXT_AMOUNT ? "..." + input.substring(end - CONTEXT_AMOUNT, end) : input.substring(0, end);
        return before + "<--[HERE]";
    }
}
