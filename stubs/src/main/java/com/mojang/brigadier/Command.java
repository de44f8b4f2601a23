// Stand-in for Brigadier's Command: the code run when a parsed command is executed.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

@FunctionalInterface
public interface Command<S> {
    /** Runs the command; the result is a command-specific count, 0 usually meaning nothing was done. */
    int run(CommandContext<S> context) throws CommandSyntaxException;
}
