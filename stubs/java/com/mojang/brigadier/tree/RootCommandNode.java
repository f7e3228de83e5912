// Stand-in for Brigadier's root node (com.mojang.brigadier.tree): holds the registered commands.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.StringReader;

import java.util.Map;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super(null, null);
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public String getUsageText() {
        return "";
    }

    @Override
    public boolean parse(StringReader reader, Map<String, Object> args) {
        return false;
    }
}
