// Stand-in for Brigadier's command tree node (com.mojang.brigadier.tree): children by name, the command to run
// when parsing ends here, and an optional redirect where parsing continues.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private Command<S> command;
    private final CommandNode<S> redirect;

    protected CommandNode(Command<S> command, CommandNode<S> redirect) {
        this.command = command;
        this.redirect = redirect;
    }

    public abstract String getName();

    /** How the node reads in usage and error text: a literal as itself, an argument as {@code <name>}. */
    public abstract String getUsageText();

    /**
     * Reads this node's token at the reader's cursor. Returns false (cursor undefined) when the token is not
     * this node's; an argument that cannot read its value throws. Parsed argument values go into {@code args}.
     */
    public abstract boolean parse(StringReader reader, Map<String, Object> args) throws CommandSyntaxException;

    public Command<S> getCommand() {
        return command;
    }

    public CommandNode<S> getRedirect() {
        return redirect;
    }

    public Collection<CommandNode<S>> getChildren() {
        return children.values();
    }

    public CommandNode<S> getChild(String name) {
        return children.get(name);
    }

    /** Adds a child; a child of the same name is merged (its command replaced, the new grandchildren added). */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.get(node.getName());
        // A same-named child of another node class is replaced here, unlike Brigadier, which
        // merges into it.
        if (existing == null || existing.getClass() != node.getClass()) {
            children.put(node.getName(), node);
            return;
        }
        if (node.command != null) existing.command = node.command;
        for (CommandNode<S> child : node.getChildren()) existing.addChild(child);
    }

    /** True when the reader stands at the end of the input or on the space that ends a token. */
    protected static boolean atTokenEnd(StringReader reader) {
        return !reader.canRead() || reader.peek() == ' ';
    }
}
