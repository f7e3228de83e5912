// Stand-in for the game's styled text interface (net.minecraft.network.chat.FormattedText), written from the mod's calls.
package net.minecraft.network.chat;

import java.util.List;
import java.util.Optional;

public interface FormattedText {
    /**
     * Unlike the game's EMPTY, which never calls the consumer, this one passes it a single empty
     * string, so a consumer that counts or stops on any call sees one piece.
     */
    FormattedText EMPTY = of("");

    /** Walks the plain text pieces in order; a present result stops the walk and is returned. */
    <T> Optional<T> visit(ContentConsumer<T> consumer);

    /** Walks the pieces with their full style (own style on top of {@code parent}). */
    <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style parent);

    default String getString() {
        StringBuilder sb = new StringBuilder();
        visit(s -> {
            sb.append(s);
            return Optional.empty();
        });
        return sb.toString();
    }

    static FormattedText of(String text) { return of(text, Style.EMPTY); }

    static FormattedText of(String text, Style style) {
        return new FormattedText() {
            @Override
            public <T> Optional<T> visit(ContentConsumer<T> consumer) {
                return consumer.accept(text);
            }

            @Override
            public <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style parent) {
                return consumer.accept(style.applyTo(parent), text);
            }

            @Override
            public String toString() { return text; }
        };
    }

    static FormattedText composite(List<? extends FormattedText> parts) {
        List<FormattedText> list = List.copyOf(parts);
        return new FormattedText() {
            @Override
            public <T> Optional<T> visit(ContentConsumer<T> consumer) {
                for (FormattedText p : list) {
                    Optional<T> r = p.visit(consumer);
                    if (r.isPresent()) return r;
                }
                return Optional.empty();
            }

            @Override
            public <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style parent) {
                for (FormattedText p : list) {
                    Optional<T> r = p.visit(consumer, parent);
                    if (r.isPresent()) return r;
                }
                return Optional.empty();
            }

            @Override
            public String toString() { return getString(); }
        };
    }

    @FunctionalInterface
    interface ContentConsumer<T> {
        Optional<T> accept(String text);
    }

    @FunctionalInterface
    interface StyledContentConsumer<T> {
        Optional<T> accept(Style style, String text);
    }
}
