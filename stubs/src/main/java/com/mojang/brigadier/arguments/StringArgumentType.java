// Stand-in of Mojang brigadier's StringArgumentType for this project's code (stubs/ host; not the real library).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A text argument: one word, a word or quoted string, or the rest of the line. */
public class StringArgumentType implements ArgumentType<String> {
    private final Kind kind;

    private StringArgumentType(Kind kind) {
        this.kind = kind;
    }

    /** Letters, digits and {@code _ - . +} only. */
    public static StringArgumentType word() {
        return new StringArgumentType(Kind.SINGLE_WORD);
    }

    /** A word, or a quoted string. */
    public static StringArgumentType string() {
        return new StringArgumentType(Kind.QUOTABLE_PHRASE);
    }

    /** Everything to the end of the line. */
    public static StringArgumentType greedyString() {
        return new StringArgumentType(Kind.GREEDY_PHRASE);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        switch (kind) {
            case GREEDY_PHRASE:
                String text = reader.getRemaining();
                reader.setCursor(reader.getString().length());
                return text;
            case SINGLE_WORD:
                return reader.readUnquotedString();
            default:
                return reader.readString();
        }
    }

    private enum Kind {
        SINGLE_WORD,
        QUOTABLE_PHRASE,
        GREEDY_PHRASE
    }
}
