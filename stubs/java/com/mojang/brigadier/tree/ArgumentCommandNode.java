// Stand-in for Brigadier's argument node (com.mojang.brigadier.tree): reads a value with its argument type and
// may carry a suggestion provider.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Map;

public class ArgumentCommandNode<S, T> extends CommandNode<S> {
    private final String name;
    private final ArgumentType<T> type;
    private final SuggestionProvider<S> customSuggestions;

    public ArgumentCommandNode(String name, ArgumentType<T> type, Command<S> command, CommandNode<S> redirect,
                               SuggestionProvider<S> customSuggestions) {
        super(command, redirect);
        this.name = name;
        this.type = type;
        this.customSuggestions = customSuggestions;
    }

    public SuggestionProvider<S> getCustomSuggestions() {
        return customSuggestions;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getUsageText() {
        return "<" + name + ">";
    }

    @Override
    public boolean parse(StringReader reader, Map<String, Object> args) throws CommandSyntaxException {
        int start = reader.getCursor();
        T value = type.parse(reader);
        // Here the node checks for the following space and treats an empty read as no match; in
        // Brigadier the dispatcher checks for the separator, and the argument node records any
        // value it reads.
        if (!atTokenEnd(reader)) {
            throw new CommandSyntaxException("Expected a space after argument <" + name + ">", reader.getString(), reader.getCursor());
        }
        if (reader.getCursor() == start) return false;
        args.put(name, value);
        return true;
    }
}
