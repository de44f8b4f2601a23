// Stand-in for Brigadier's CommandDispatcher: holds the command tree, parses, runs and completes commands.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

/**
 * Words are separated by single spaces. Parsing tries a node's literal children first, then its
 * argument children, taking the first that matches a whole word; nodes the source may not use are
 * skipped.
 */
public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, source -> true) {};

    /** Adds a top-level command, merged into one already registered under the same name. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        return (LiteralCommandNode<S>) root.addChild(command.build());
    }

    public ParseResults<S> parse(String input, S source) {
        ParseResults<S> results = new ParseResults<>(source, input);
        StringReader reader = new StringReader(input);
        CommandNode<S> node = root;
        while (reader.canRead()) {
            int before = reader.getCursor();
            if (node != root) {
                reader.skip(); // the space after the previous word
            }
            int start = reader.getCursor();
            CommandNode<S> next = reader.canRead() ? parseChild(node, reader, source, results.arguments) : null;
            if (next == null) {
                reader.setCursor(before);
                break;
            }
            results.nodes.add(next);
            results.starts.add(start);
            node = next;
        }
        results.cursor = reader.getCursor();
        return results;
    }

    /** The first usable child matching a whole word at the cursor, which is left after it; else null. */
    private CommandNode<S> parseChild(CommandNode<S> parent, StringReader reader, S source,
            Map<String, Object> arguments) {
        int start = reader.getCursor();
        for (CommandNode<S> child : usableChildren(parent, source)) {
            reader.setCursor(start);
            if (child instanceof ArgumentCommandNode<S, ?> argument) {
                try {
                    Object value = argument.getType().parse(reader);
                    if (endsWord(reader)) {
                        arguments.put(child.getName(), value);
                        return child;
                    }
                } catch (CommandSyntaxException e) {
                    // Not this argument; try the next child.
                }
            } else if (reader.getString().startsWith(child.getName(), start)) {
                reader.setCursor(start + child.getName().length());
                if (endsWord(reader)) {
                    return child;
                }
            }
        }
        reader.setCursor(start);
        return null;
    }

    private static boolean endsWord(StringReader reader) {
        return !reader.canRead() || reader.peek() == ' ';
    }

    /** Literal children first, then argument children, leaving out those the source may not use. */
    private List<CommandNode<S>> usableChildren(CommandNode<S> parent, S source) {
        List<CommandNode<S>> literals = new ArrayList<>();
        List<CommandNode<S>> arguments = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (child.canUse(source)) {
                (child instanceof ArgumentCommandNode ? arguments : literals).add(child);
            }
        }
        literals.addAll(arguments);
        return literals;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    /** Runs the parsed command; throws if the input was not a complete, known command. */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        String input = parse.input;
        if (parse.cursor < input.length()) {
            throw new CommandSyntaxException(parse.nodes.isEmpty()
                    ? "Unknown command: " + input
                    : "Incorrect argument for command: " + input.substring(0, parse.cursor) + "<--[HERE]"
                            + input.substring(parse.cursor));
        }
        Command<S> command = parse.nodes.isEmpty() ? null : parse.nodes.get(parse.nodes.size() - 1).getCommand();
        if (command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return command.run(new CommandContext<>(parse.source, input, parse.arguments));
    }

    /** Completions for the last, possibly partial, word of the input. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.input;
        int count = parse.nodes.size();
        Map<String, Object> arguments = new LinkedHashMap<>(parse.arguments);
        CommandNode<S> parent;
        int start;
        if (count > 0 && parse.cursor == input.length()) {
            // The last matched word reaches the end, so it may still be being typed: offer its siblings.
            CommandNode<S> last = parse.nodes.get(count - 1);
            parent = count > 1 ? parse.nodes.get(count - 2) : root;
            start = parse.starts.get(count - 1);
            arguments.remove(last.getName());
        } else {
            // Parsing stopped before a space (or at the very start): complete what follows it.
            parent = count > 0 ? parse.nodes.get(count - 1) : root;
            start = count > 0 ? parse.cursor + 1 : 0;
        }
        CommandContext<S> context = new CommandContext<>(parse.source, input, arguments);
        List<CompletableFuture<Suggestions>> futures = new ArrayList<>();
        for (CommandNode<S> child : usableChildren(parent, parse.source)) {
            SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
            if (child instanceof ArgumentCommandNode<S, ?> argument) {
                if (argument.getCustomSuggestions() != null) {
                    futures.add(argument.getCustomSuggestions().getSuggestions(context, builder));
                }
            } else if (child.getName().toLowerCase(Locale.ROOT)
                    .startsWith(builder.getRemaining().toLowerCase(Locale.ROOT))) {
                futures.add(builder.suggest(child.getName()).buildFuture());
            }
        }
        return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new)).thenApply(done -> {
            Set<String> seen = new HashSet<>();
            List<Suggestion> all = new ArrayList<>();
            for (CompletableFuture<Suggestions> future : futures) {
                for (Suggestion suggestion : future.join().getList()) {
                    if (seen.add(suggestion.getText())) {
                        all.add(suggestion);
                    }
                }
            }
            return new Suggestions(all);
        });
    }
}
