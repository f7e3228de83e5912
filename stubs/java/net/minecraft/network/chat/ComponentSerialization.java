// Stand-in for the game's component JSON codec (net.minecraft.network.chat.ComponentSerialization), written from the mod's calls.
package net.minecraft.network.chat;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

/**
 * Components as JSON objects: {@code text} or {@code translate} (+ {@code with}), the style keys
 * {@code color} (name or #RRGGBB), {@code bold}, {@code italic}, {@code underlined},
 * {@code strikethrough}, {@code obfuscated}, {@code click_event} ({@code action} run_command /
 * suggest_command with {@code command}, open_url with {@code url}, copy_to_clipboard with
 * {@code value}), {@code hover_event} ({@code action} show_text with {@code value}), and the
 * children in {@code extra}. Reading also takes a bare string, an array (first element with the
 * rest as children), and {@code clickEvent}/{@code hoverEvent} whose payload is in {@code value}.
 */
public final class ComponentSerialization {
    public static final Codec<Component> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Component input) {
            try {
                return DataResult.success(ops.fromJson(write(input)));
            } catch (RuntimeException e) {
                return DataResult.error("Cannot encode component: " + e.getMessage());
            }
        }

        @Override
        public <T> DataResult<Component> parse(DynamicOps<T> ops, T input) {
            try {
                return DataResult.success(read(ops.toJson(input)));
            } catch (RuntimeException e) {
                return DataResult.error("Cannot parse component: " + e.getMessage());
            }
        }
    };

    private static final String[] FLAGS = {"bold", "italic", "underlined", "strikethrough", "obfuscated"};

    private static JsonElement write(Component c) {
        // Output is always a JSON object here, while the game's codec writes a style-free literal
        // without siblings as a bare JSON string.
        JsonObject o = new JsonObject();
        if (c.getContents() instanceof ComponentContents.Translatable t) {
            o.addProperty("translate", t.key());
            if (t.args().length > 0) {
                JsonArray with = new JsonArray();
                for (Object a : t.args()) {
                    // Any other argument type is written here as its String.valueOf text, while
                    // the game's codec encodes only string, number, boolean and component
                    // arguments and fails on the rest.
                    with.add(a instanceof Component ac ? write(ac) : a instanceof Number n ? new JsonPrimitive(n)
                            : a instanceof Boolean b ? new JsonPrimitive(b) : new JsonPrimitive(String.valueOf(a)));
                }
                o.add("with", with);
            }
        } else {
            StringBuilder sb = new StringBuilder();
            c.getContents().visit(s -> {
                sb.append(s);
                return java.util.Optional.empty();
            });
            o.addProperty("text", sb.toString());
        }
        Style s = c.getStyle();
        if (s.getColor() != null) o.addProperty("color", s.getColor().serialize());
        Boolean[] flags = {s.bold(), s.italic(), s.underlined(), s.strikethrough(), s.obfuscated()};
        for (int i = 0; i < FLAGS.length; i++) if (flags[i] != null) o.addProperty(FLAGS[i], flags[i]);
        if (s.getClickEvent() != null) {
            JsonObject e = new JsonObject();
            switch (s.getClickEvent()) {
                case ClickEvent.RunCommand r -> { e.addProperty("action", "run_command"); e.addProperty("command", r.command()); }
                case ClickEvent.SuggestCommand r -> { e.addProperty("action", "suggest_command"); e.addProperty("command", r.command()); }
                case ClickEvent.OpenUrl r -> { e.addProperty("action", "open_url"); e.addProperty("url", r.uri().toString()); }
                case ClickEvent.CopyToClipboard r -> { e.addProperty("action", "copy_to_clipboard"); e.addProperty("value", r.value()); }
            }
            o.add("click_event", e);
        }
        if (s.getHoverEvent() instanceof HoverEvent.ShowText h) {
            JsonObject e = new JsonObject();
            e.addProperty("action", "show_text");
            e.add("value", write(h.value()));
            o.add("hover_event", e);
        }
        if (!c.getSiblings().isEmpty()) {
            JsonArray extra = new JsonArray();
            for (Component child : c.getSiblings()) extra.add(write(child));
            o.add("extra", extra);
        }
        return o;
    }

    private static MutableComponent read(JsonElement json) {
        if (json == null || json.isJsonNull()) throw new IllegalArgumentException("null component");
        if (json.isJsonPrimitive()) return Component.literal(json.getAsString());
        if (json.isJsonArray()) {
            JsonArray a = json.getAsJsonArray();
            if (a.isEmpty()) throw new IllegalArgumentException("empty component array");
            MutableComponent first = read(a.get(0));
            for (int i = 1; i < a.size(); i++) first.append(read(a.get(i)));
            return first;
        }
        JsonObject o = json.getAsJsonObject();
        MutableComponent c;
        if (o.has("text")) {
            c = Component.literal(o.get("text").getAsString());
        } else if (o.has("translate")) {
            List<Object> args = new ArrayList<>();
            if (o.has("with")) {
                for (JsonElement a : o.getAsJsonArray("with")) {
                    if (a.isJsonPrimitive() && a.getAsJsonPrimitive().isBoolean()) args.add(a.getAsBoolean());
                    else if (a.isJsonPrimitive() && a.getAsJsonPrimitive().isNumber()) args.add(a.getAsNumber());
                    else if (a.isJsonPrimitive()) args.add(a.getAsString());
                    else args.add(read(a));
                }
            }
            // A translate fallback key is ignored here, while the game's codec reads it into the
            // component.
            c = Component.translatable(o.get("translate").getAsString(), args.toArray());
        } else if (o.has("extra")) {
            c = Component.empty();
        } else {
            // Score, selector, keybind and nbt contents, which the game's codec reads, end here
            // with this exception.
            throw new IllegalArgumentException("no text, translate or extra in " + o);
        }
        Style s = Style.EMPTY;
        if (o.has("color")) {
            String name = o.get("color").getAsString();
            TextColor color = TextColor.parseColor(name);
            if (color == null) throw new IllegalArgumentException("unknown colour " + name);
            s = s.withColor(color);
        }
        if (o.has("bold")) s = s.withBold(o.get("bold").getAsBoolean());
        if (o.has("italic")) s = s.withItalic(o.get("italic").getAsBoolean());
        if (o.has("underlined")) s = s.withUnderlined(o.get("underlined").getAsBoolean());
        if (o.has("strikethrough")) s = s.withStrikethrough(o.get("strikethrough").getAsBoolean());
        if (o.has("obfuscated")) s = s.withObfuscated(o.get("obfuscated").getAsBoolean());
        JsonObject click = object(o, "click_event", "clickEvent");
        if (click != null) s = s.withClickEvent(readClick(click));
        JsonObject hover = object(o, "hover_event", "hoverEvent");
        if (hover != null) {
            String action = hover.get("action").getAsString();
            // show_item and show_entity, which the game's codec accepts, fail here as unknown
            // actions.
            if (!action.equals("show_text")) throw new IllegalArgumentException("unknown hover action " + action);
            s = s.withHoverEvent(new HoverEvent.ShowText(read(hover.has("value") ? hover.get("value") : hover.get("contents"))));
        }
        c.setStyle(s);
        if (o.has("extra")) for (JsonElement child : o.getAsJsonArray("extra")) c.append(read(child));
        return c;
    }

    private static JsonObject object(JsonObject o, String key, String legacyKey) {
        JsonElement e = o.has(key) ? o.get(key) : o.get(legacyKey);
        return e == null ? null : e.getAsJsonObject();
    }

    private static ClickEvent readClick(JsonObject e) {
        String action = e.get("action").getAsString();
        Map<String, String> keys = Map.of("run_command", "command", "suggest_command", "command",
                "open_url", "url", "copy_to_clipboard", "value");
        String key = keys.get(action);
        // change_page, open_file and the other click actions that the game's codec knows fail here
        // as unknown.
        if (key == null) throw new IllegalArgumentException("unknown click action " + action);
        String v = (e.has(key) ? e.get(key) : e.get("value")).getAsString();
        return switch (action) {
            case "run_command" -> new ClickEvent.RunCommand(v);
            case "suggest_command" -> new ClickEvent.SuggestCommand(v);
            case "open_url" -> new ClickEvent.OpenUrl(URI.create(v));
            default -> new ClickEvent.CopyToClipboard(v);
        };
    }
}
