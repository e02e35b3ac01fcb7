// Stand-in of Mojang brigadier's StringArgumentType for this project's code (stubs/ host; not the real library).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A one-word text argument. */
public class StringArgumentType implements ArgumentType<String> {
    private StringArgumentType() {
    }

    /** Letters, digits and {@code _ - . +} only. */
    public static StringArgumentType word() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        return reader.readUnquotedString();
    }
}
