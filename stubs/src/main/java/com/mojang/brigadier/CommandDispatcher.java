// Stand-in of Mojang brigadier's CommandDispatcher for this project's code (stubs/ host; not the real library).
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

/**
 * Holds the command tree and runs command lines: tokens are separated by single spaces; at each
 * node, a literal child matching the next word is tried first, then the argument children, in
 * order of registration; children whose requirement the source fails are not seen.
 */
public class CommandDispatcher<S> {
    private static final char ARGUMENT_SEPARATOR = ' ';

    private final RootCommandNode<S> root = new RootCommandNode<>();

    public CommandDispatcher() {
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Parses the line (without a leading slash) for the source and runs the command it names. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Parsed<S> parsed = parse(root, reader, source, new LinkedHashMap<>());
        if (parsed.node().getCommand() == null) {
            throw error("Unknown or incomplete command", reader.getString(), reader.getString().length());
        }
        return parsed.node().getCommand().run(new CommandContext<>(source, parsed.arguments()));
    }

    private Parsed<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        if (!reader.canRead()) {
            return new Parsed<>(node, arguments);
        }
        if (node != root) {
            if (reader.peek() != ARGUMENT_SEPARATOR) {
                throw error("Expected whitespace to end one argument, but found trailing data", reader.getString(), reader.getCursor());
            }
            reader.skip();
        }
        int start = reader.getCursor();
        CommandSyntaxException firstError = null;
        for (CommandNode<S> child : relevantChildren(node, reader)) {
            if (!child.canUse(source)) {
                continue;
            }
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            try {
                child.parse(reader, childArguments);
                if (reader.canRead() && reader.peek() != ARGUMENT_SEPARATOR) {
                    throw error("Expected whitespace to end one argument, but found trailing data", reader.getString(), reader.getCursor());
                }
                return parse(child, reader, source, childArguments);
            } catch (CommandSyntaxException e) {
                if (firstError == null) {
                    firstError = e;
                }
                reader.setCursor(start);
            }
        }
        if (firstError != null) {
            throw firstError;
        }
        throw error(node == root ? "Unknown command" : "Incorrect argument for command", reader.getString(), start);
    }

    /** The literal child named by the next word if there is one, else the argument children. */
    private List<CommandNode<S>> relevantChildren(CommandNode<S> node, StringReader reader) {
        String remaining = reader.getRemaining();
        int space = remaining.indexOf(ARGUMENT_SEPARATOR);
        String word = space < 0 ? remaining : remaining.substring(0, space);
        CommandNode<S> literal = node.getChild(word);
        if (literal instanceof LiteralCommandNode<S>) {
            return List.of(literal);
        }
        List<CommandNode<S>> arguments = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (!(child instanceof LiteralCommandNode<S>)) {
                arguments.add(child);
            }
        }
        return arguments;
    }

    private static CommandSyntaxException error(String message, String input, int cursor) {
        StringReader at = new StringReader(input);
        at.setCursor(cursor);
        return new SimpleCommandExceptionType(new LiteralMessage(message)).createWithContext(at);
    }

    private record Parsed<S>(CommandNode<S> node, Map<String, Object> arguments) {
    }
}
