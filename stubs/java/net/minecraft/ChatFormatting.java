// Stand-in for the game's formatting code enum (net.minecraft.ChatFormatting), written from the mod's calls.
package net.minecraft;

import java.util.Locale;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

/**
 * Unlike the game's enum, this stub keeps only each entry's code and colour, without the game's
 * other accessors such as getChar and isFormat.
 */
public enum ChatFormatting {
    BLACK('0', 0x000000),
    DARK_BLUE('1', 0x0000AA),
    DARK_GREEN('2', 0x00AA00),
    DARK_AQUA('3', 0x00AAAA),
    DARK_RED('4', 0xAA0000),
    DARK_PURPLE('5', 0xAA00AA),
    GOLD('6', 0xFFAA00),
    GRAY('7', 0xAAAAAA),
    DARK_GRAY('8', 0x555555),
    BLUE('9', 0x5555FF),
    GREEN('a', 0x55FF55),
    AQUA('b', 0x55FFFF),
    RED('c', 0xFF5555),
    LIGHT_PURPLE('d', 0xFF55FF),
    YELLOW('e', 0xFFFF55),
    WHITE('f', 0xFFFFFF),
    OBFUSCATED('k', null),
    BOLD('l', null),
    STRIKETHROUGH('m', null),
    UNDERLINE('n', null),
    ITALIC('o', null),
    RESET('r', null);

    public static final char PREFIX_CODE = '\u00A7';
    private static final Pattern CODES = Pattern.compile("\u00A7[0-9a-fk-orA-FK-OR]");

    private final char code;
    @Nullable private final Integer color;

    ChatFormatting(char code, @Nullable Integer color) {
        this.code = code;
        this.color = color;
    }

    public boolean isColor() { return color != null; }

    @Nullable public Integer getColor() { return color; }

    public String getName() { return name().toLowerCase(Locale.ROOT); }

    @Override
    public String toString() { return "" + PREFIX_CODE + code; }

    @Nullable
    public static String stripFormatting(@Nullable String text) {
        return text == null ? null : CODES.matcher(text).replaceAll("");
    }

    @Nullable
    public static ChatFormatting getByCode(char c) {
        char lower = Character.toLowerCase(c);
        for (ChatFormatting f : values()) if (f.code == lower) return f;
        return null;
    }

    @Nullable
    public static ChatFormatting getByName(@Nullable String name) {
        if (name == null) return null;
        for (ChatFormatting f : values()) if (f.getName().equals(name.toLowerCase(Locale.ROOT))) return f;
        return null;
    }
}
