package net.valrevel.fabriclib.text;

import java.net.URI;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

/**
 * Wrapper for Style.
 */
public final class LzStyle {
    /**
     * Empty style.
     */
    public static final LzStyle EMPTY = new LzStyle(Style.EMPTY);

    private final Style style;

    /**
     * @hidden
     */
    public LzStyle(Style mc) {
        this.style = mc;
    }

    /**
     * Creates a style with RGB color.
     */
    public static LzStyle ofColor(int rgb) {
        // Only the low 24 bits are used as RGB by TextColor.fromRgb, so alpha in the argument has
        // no effect.
        return new LzStyle(Style.EMPTY.withColor(TextColor.fromRgb(rgb)));
    }

    /**
     * Creates a style with formatting.
     */
    public static LzStyle ofFormatting(LzFormatting fmt) {
        return new LzStyle(Style.EMPTY.applyFormat(fmt.mc()));
    }

    /**
     * Returns empty style.
     */
    public static LzStyle empty() {
        return EMPTY;
    }

    /**
     * Returns a copy with RGB color.
     */
    public LzStyle withColor(int rgb) {
        return new LzStyle(style.withColor(TextColor.fromRgb(rgb)));
    }

    /**
     * Package-private so only code in this package, such as LzFormatting.applyCode, can apply a
     * ChatFormatting directly.
     */
    LzStyle withFormatting(ChatFormatting formatting) {
        return new LzStyle(style.applyFormat(formatting));
    }

    /**
     * Returns a copy with obfuscated state.
     */
    public LzStyle withObfuscated(boolean v) {
        return new LzStyle(style.withObfuscated(v));
    }

    /**
     * Returns a copy with bold state.
     */
    public LzStyle withBold(boolean v) {
        return new LzStyle(style.withBold(v));
    }

    /**
     * Returns a copy with strikethrough state.
     */
    public LzStyle withStrikethrough(boolean v) {
        return new LzStyle(style.withStrikethrough(v));
    }

    /**
     * Returns a copy with underline state.
     */
    public LzStyle withUnderline(boolean v) {
        return new LzStyle(style.withUnderlined(v));
    }

    /**
     * Returns a copy with italic state.
     */
    public LzStyle withItalic(boolean v) {
        return new LzStyle(style.withItalic(v));
    }

    /**
     * Returns a copy with click run command.
     */
    public LzStyle withClickRunCommand(String command) {
        return new LzStyle(style.withClickEvent(new ClickEvent.RunCommand(command)));
    }

    /**
     * Returns a copy with click suggest command.
     */
    public LzStyle withClickSuggestCommand(String command) {
        return new LzStyle(style.withClickEvent(new ClickEvent.SuggestCommand(command)));
    }

    /**
     * Returns a copy with click open URL.
     */
    public LzStyle withClickOpenUrl(String url) {
        // URI.create throws IllegalArgumentException when the string is not a valid URI.
        return new LzStyle(style.withClickEvent(new ClickEvent.OpenUrl(URI.create(url))));
    }

    /**
     * Returns a copy with click copy to clipboard.
     */
    public LzStyle withClickCopyToClipboard(String text) {
        return new LzStyle(style.withClickEvent(new ClickEvent.CopyToClipboard(text)));
    }

    /**
     * Returns a copy with hover show text.
     */
    public LzStyle withHoverText(LzText text) {
        return new LzStyle(style.withHoverEvent(new HoverEvent.ShowText(text.mc())));
    }

    /**
     * Returns a copy with mc click event.
     */
    public LzStyle withClickEvent(ClickEvent event) {
        return new LzStyle(style.withClickEvent(event));
    }

    /**
     * Returns a copy with mc hover event.
     */
    public LzStyle withHoverEvent(HoverEvent event) {
        return new LzStyle(style.withHoverEvent(event));
    }

    /**
     * Returns the underlying mc style.
     */
    public Style mc() {
        return this.style;
    }
}
