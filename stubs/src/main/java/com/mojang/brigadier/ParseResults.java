// Stand-in for Brigadier's ParseResults: how far an input got through the command tree.
package com.mojang.brigadier;

import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ParseResults<S> {
    final S source;
    final String input;
    /** The nodes matched, in order, and where each one's text starts. */
    final List<CommandNode<S>> nodes = new ArrayList<>();
    final List<Integer> starts = new ArrayList<>();
    final Map<String, Object> arguments = new LinkedHashMap<>();
    /** Where parsing stopped; the input length when all of it was matched. */
    int cursor;

    ParseResults(S source, String input) {
        this.source = source;
        this.input = input;
    }
}
