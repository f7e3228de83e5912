// Stand-in for the game's component contents (net.minecraft.network.chat.ComponentContents): literal or translated text.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import net.minecraft.locale.Language;

public interface ComponentContents {
    ComponentContents EMPTY = new Literal("");

    <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style);

    <T> Optional<T> visit(FormattedText.ContentConsumer<T> consumer);

    record Literal(String text) implements ComponentContents {
        @Override
        public <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style) {
            return text.isEmpty() ? Optional.empty() : consumer.accept(style, text);
        }

        @Override
        public <T> Optional<T> visit(FormattedText.ContentConsumer<T> consumer) {
            return text.isEmpty() ? Optional.empty() : consumer.accept(text);
        }
    }

    /**
     * A translation key with arguments. The {@link Language} table is empty, so the pattern is the key itself
     * followed by one {@code %s} per argument; {@code %s}, {@code %n$s} and {@code %%} are filled.
     */
    record Translatable(String key, Object[] args) implements ComponentContents {
        /** The pattern cut into pieces: String for plain text, Integer for an argument slot. */
        private List<Object> pieces() {
            // Unlike the game, which shows an untranslated key as it is and fills arguments only
            // where the key itself holds % slots, this stub adds one %s slot per argument after
            // the key.
            String pattern = key + " %s".repeat(args.length);
            List<Object> out = new ArrayList<>();
            StringBuilder sb = new StringBuilder();
            int next = 0;
            for (int i = 0; i < pattern.length(); i++) {
                char c = pattern.charAt(i);
                if (c != '%' || i + 1 >= pattern.length()) {
                    sb.append(c);
                    continue;
                }
                int j = i + 1;
                while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) j++;
                if (pattern.charAt(i + 1) == '%') {
                    sb.append('%');
                    i++;
                } else if (j > i + 1 && j + 1 < pattern.length() && pattern.charAt(j) == '$' && pattern.charAt(j + 1) == 's') {
                    flush(sb, out);
                    out.add(Integer.parseInt(pattern.substring(i + 1, j)) - 1);
                    i = j + 1;
                } else if (pattern.charAt(i + 1) == 's') {
                    flush(sb, out);
                    out.add(next++);
                    i++;
                } else {
                    sb.append(c);
                }
            }
            flush(sb, out);
            return out;
        }

        private static void flush(StringBuilder sb, List<Object> out) {
            if (!sb.isEmpty()) out.add(sb.toString());
            sb.setLength(0);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Translatable t && key.equals(t.key) && Arrays.equals(args, t.args);
        }

        @Override
        public int hashCode() { return 31 * key.hashCode() + Arrays.hashCode(args); }

        private Object arg(int i) {
            // An out-of-range slot gives empty text here, while the game treats the whole template
            // as malformed and shows it unfilled.
            return i >= 0 && i < args.length ? args[i] : "";
        }

        @Override
        public <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style) {
            for (Object p : pieces()) {
                Object v = p instanceof Integer i ? arg(i) : p;
                Optional<T> r = v instanceof Component c ? c.visit(consumer, style)
                        : consumer.accept(style, String.valueOf(v));
                if (r.isPresent()) return r;
            }
            return Optional.empty();
        }

        @Override
        public <T> Optional<T> visit(FormattedText.ContentConsumer<T> consumer) {
            for (Object p : pieces()) {
                Object v = p instanceof Integer i ? arg(i) : p;
                Optional<T> r = v instanceof Component c ? c.visit(consumer) : consumer.accept(String.valueOf(v));
                if (r.isPresent()) return r;
            }
            return Optional.empty();
        }
    }
}
