// Stand-in for the game's mutable chat component (net.minecraft.network.chat.MutableComponent), written from the mod's calls.
package net.minecraft.network.chat;

import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;

import net.minecraft.locale.Language;
import net.minecraft.util.FormattedCharSequence;

public final class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings;
    private Style style;

    MutableComponent(ComponentContents contents, List<Component> siblings, Style style) {
        this.contents = contents;
        this.siblings = siblings;
        this.style = style;
    }

    @Override
    public ComponentContents getContents() { return contents; }

    @Override
    public List<Component> getSiblings() { return siblings; }

    @Override
    public Style getStyle() { return style; }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> op) {
        return setStyle(op.apply(style));
    }

    public MutableComponent withColor(int rgb) {
        return setStyle(style.withColor(rgb));
    }

    @Override
    public FormattedCharSequence getVisualOrderText() {
        // Decomposes the text again on every call, while the game's MutableComponent caches the
        // result per language.
        return Language.getInstance().getVisualOrder(this);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof MutableComponent m && contents.equals(m.contents)
                && style.equals(m.style) && siblings.equals(m.siblings);
    }

    @Override
    public int hashCode() { return Objects.hash(contents, style, siblings); }

    /**
     * Gives the plain text, unlike the game's toString, which lists the contents, style and
     * siblings.
     */
    @Override
    public String toString() { return getString(); }
}
