// Stand-in for Brigadier's ArgumentBuilder: fluent building of a command node and its children.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> arguments = new ArrayList<>();
    private Command<S> command;
    private Predicate<S> requirement = source -> true;

    protected abstract T getThis();

    public abstract CommandNode<S> build();

    public T then(ArgumentBuilder<S, ?> argument) {
        arguments.add(argument);
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    /** Only sources passing the predicate can see or use the node. */
    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    protected Command<S> getCommand() {
        return command;
    }

    protected Predicate<S> getRequirement() {
        return requirement;
    }

    /** Builds every child into the given new node and returns it. */
    protected <N extends CommandNode<S>> N withChildren(N node) {
        for (ArgumentBuilder<S, ?> argument : arguments) {
            node.addChild(argument.build());
        }
        return node;
    }
}
