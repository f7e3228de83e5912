// Stand-in for Brigadier's string argument (com.mojang.brigadier.arguments), written from the mod's calls:
// word() takes one space-free word, greedyString() the rest of the line.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class StringArgumentType implements ArgumentType<String> {
    private final boolean greedy;

    private StringArgumentType(boolean greedy) {
        this.greedy = greedy;
    }

    public static StringArgumentType word() {
        return new StringArgumentType(false);
    }

    public static StringArgumentType greedyString() {
        return new StringArgumentType(true);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String text;
        if (greedy) {
            text = reader.getRemaining();
            reader.setCursor(reader.getString().length());
        } else {
            text = reader.readWord();
        }
        // Brigadier's word accepts only letters, digits and _ - . + and returns an empty string
        // without throwing; this stub takes any characters up to a space and throws when the text
        // is empty.
        if (text.isEmpty()) throw new CommandSyntaxException(greedy ? "Expected text" : "Expected a word", reader.getString(), start);
        return text;
    }
}
