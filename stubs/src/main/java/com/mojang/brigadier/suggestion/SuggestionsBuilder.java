// Stand-in for Brigadier's SuggestionsBuilder: collects completions for the argument starting at a position.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String input;
    private final int start;
    private final List<Suggestion> result = new ArrayList<>();

    /** Suggestions for the argument of {@code input} that begins at {@code start}. */
    public SuggestionsBuilder(String input, int start) {
        this.input = input;
        this.start = start;
    }

    /** What has been typed of the argument so far. */
    public String getRemaining() {
        return input.substring(start);
    }

    public SuggestionsBuilder suggest(String text) {
        result.add(new Suggestion(text));
        return this;
    }

    public Suggestions build() {
        return new Suggestions(result);
    }

    public CompletableFuture<Suggestions> buildFuture() {
        return CompletableFuture.completedFuture(build());
    }
}
