package net.valrevel.fabriclib.text;

import net.minecraft.ChatFormatting;

import org.jetbrains.annotations.Nullable;

/**
 * Formatting codes matching §0–§f and §k–§r. Use {@link #applyCode(LzStyle, char)} for inline &
 * string-based colour codes (e.g. "&aGreen").
 */
public enum LzFormatting {
    BLACK(ChatFormatting.BLACK),
    DARK_BLUE(ChatFormatting.DARK_BLUE),
    DARK_GREEN(ChatFormatting.DARK_GREEN),
    DARK_AQUA(ChatFormatting.DARK_AQUA),
    DARK_RED(ChatFormatting.DARK_RED),
    DARK_PURPLE(ChatFormatting.DARK_PURPLE),
    GOLD(ChatFormatting.GOLD),
    GRAY(ChatFormatting.GRAY),
    DARK_GRAY(ChatFormatting.DARK_GRAY),
    BLUE(ChatFormatting.BLUE),
    GREEN(ChatFormatting.GREEN),
    AQUA(ChatFormatting.AQUA),
    RED(ChatFormatting.RED),
    LIGHT_PURPLE(ChatFormatting.LIGHT_PURPLE),
    YELLOW(ChatFormatting.YELLOW),
    WHITE(ChatFormatting.WHITE),
    OBFUSCATED(ChatFormatting.OBFUSCATED),
    BOLD(ChatFormatting.BOLD),
    STRIKETHROUGH(ChatFormatting.STRIKETHROUGH),
    UNDERLINE(ChatFormatting.UNDERLINE),
    ITALIC(ChatFormatting.ITALIC),
    RESET(ChatFormatting.RESET);

    private final ChatFormatting formatting;

    LzFormatting(ChatFormatting f) {
        this.formatting = f;
    }

    /**
     * Returns the underlying mc formatting enum.
     */
    public ChatFormatting mc() {
        return this.formatting;
    }

    /**
     * Applies a colour/formatting code character to a style. Supports colour codes
     * ('0'–'9', 'a'–'f') and decorator codes ('k', 'l', 'm', 'n', 'o', and 'r' for reset). Returns a new LzStyle
     * with added formatting so multiple colours/formatting can be applied in a single string.
     * Unknown codes leave the style unchanged.
     * @param style the base style to add to
     * @param code  the colour code character
     * @return new LzStyle with added formatting/colours
     */
    public static LzStyle applyCode(LzStyle style, char code) {
        // Colour codes are checked first, so '0'–'9' and 'a'–'f' never reach the decorator switch
        // below.
        ChatFormatting f = fromColorCode(code);
        // Only lowercase letters match; callers such as LzText.format lowercase the code before
        // passing it.
        if (f != null) return style.withFormatting(f);
        return switch (code) {
            case 'k' -> style.withObfuscated(true);
            case 'l' -> style.withBold(true);
            case 'm' -> style.withStrikethrough(true);
            case 'n' -> style.withUnderline(true);
            case 'o' -> style.withItalic(true);
            // Reset drops the base style entirely, including colour, decorators and any click or
            // hover events.
            case 'r' -> LzStyle.EMPTY;
            // Any other character returns the same style instance unchanged.
            default -> style;
        };
    }

    @Nullable
    private static ChatFormatting fromColorCode(char code) {
        // The sixteen codes map one to one onto the colour constants in the same order as the enum
        // above.
        return switch (code) {
            case '0' -> ChatFormatting.BLACK;
            case '1' -> ChatFormatting.DARK_BLUE;
            case '2' -> ChatFormatting.DARK_GREEN;
            case '3' -> ChatFormatting.DARK_AQUA;
            case '4' -> ChatFormatting.DARK_RED;
            case '5' -> ChatFormatting.DARK_PURPLE;
            case '6' -> ChatFormatting.GOLD;
            case '7' -> ChatFormatting.GRAY;
            case '8' -> ChatFormatting.DARK_GRAY;
            case '9' -> ChatFormatting.BLUE;
            case 'a' -> ChatFormatting.GREEN;
            case 'b' -> ChatFormatting.AQUA;
            case 'c' -> ChatFormatting.RED;
            case 'd' -> ChatFormatting.LIGHT_PURPLE;
            case 'e' -> ChatFormatting.YELLOW;
            case 'f' -> ChatFormatting.WHITE;
            default -> null;
        };
    }
}
