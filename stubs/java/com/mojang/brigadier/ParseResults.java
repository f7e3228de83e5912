// Stand-in for Brigadier's parse result (com.mojang.brigadier): the context parsed so far, the reader left where
// parsing stopped, and the syntax error if the line cannot run.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class ParseResults<S> {
    private final CommandContext<S> context;
    private final StringReader reader;
    /**
     * Brigadier keeps one error per node, read with getExceptions().
     */
    private final CommandSyntaxException exception;

    public ParseResults(CommandContext<S> context, StringReader reader, CommandSyntaxException exception) {
        this.context = context;
        this.reader = reader;
        this.exception = exception;
    }

    public CommandContext<S> getContext() {
        return context;
    }

    public StringReader getReader() {
        return reader;
    }

    /** The error that stops this line from running, or null. */
    public CommandSyntaxException getException() {
        return exception;
    }
}
