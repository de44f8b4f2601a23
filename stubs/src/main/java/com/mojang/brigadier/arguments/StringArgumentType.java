// Stand-in for Brigadier's StringArgumentType: string arguments (a single word, or the rest of the input).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class StringArgumentType implements ArgumentType<String> {
    private final boolean greedy;

    private StringArgumentType(boolean greedy) {
        this.greedy = greedy;
    }

    /** One unquoted word: letters, digits and {@code _ - . +}. */
    public static StringArgumentType word() {
        return new StringArgumentType(false);
    }

    /** Everything left of the input, spaces included. */
    public static StringArgumentType greedyString() {
        return new StringArgumentType(true);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        if (greedy) {
            String rest = reader.getRemaining();
            reader.setCursor(reader.getString().length());
            return rest;
        }
        String word = reader.readUnquotedString();
        if (word.isEmpty()) {
            throw new CommandSyntaxException("Expected a word at position " + reader.getCursor());
        }
        return word;
    }
}
