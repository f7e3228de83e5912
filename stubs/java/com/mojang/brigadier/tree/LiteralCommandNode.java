// Stand-in for Brigadier's literal node (com.mojang.brigadier.tree): matches its literal as a whole word.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;

import java.util.Map;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, CommandNode<S> redirect) {
        super(command, redirect);
        this.literal = literal;
    }

    public String getLiteral() {
        return literal;
    }

    @Override
    public String getName() {
        return literal;
    }

    @Override
    public String getUsageText() {
        return literal;
    }

    @Override
    public boolean parse(StringReader reader, Map<String, Object> args) {
        // On a failed match this stub returns false and may leave the cursor past the literal;
        // Brigadier restores the cursor and throws an error.
        if (!reader.getString().startsWith(literal, reader.getCursor())) return false;
        reader.setCursor(reader.getCursor() + literal.length());
        return atTokenEnd(reader);
    }
}
