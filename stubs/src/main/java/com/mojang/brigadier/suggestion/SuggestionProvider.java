// Stand-in for Brigadier's SuggestionProvider: offers completions for an argument being typed.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.CommandContext;
import java.util.concurrent.CompletableFuture;

@FunctionalInterface
public interface SuggestionProvider<S> {
    /** The context holds the arguments parsed before this one; the builder what was typed of it. */
    CompletableFuture<Suggestions> getSuggestions(CommandContext<S> context, SuggestionsBuilder builder);
}
