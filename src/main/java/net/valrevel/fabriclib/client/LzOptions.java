package net.valrevel.fabriclib.client;

import net.minecraft.client.Options;
import net.minecraft.world.entity.player.ChatVisiblity;

import org.jetbrains.annotations.Nullable;

/**
 * Live getters over LzClient.mc().options.* — the single source of truth.
 * Every value here reflects the current in-game options; callers that want
 * to react to changes should just call the getter at render time.
 */
public final class LzOptions {
    private LzOptions() {}

    /**
     * Null during early client startup, before Options has loaded. Every getter below checks for
     * this.
     */
    @Nullable private static Options opts() { return LzClient.mc().options; }

    /** True once vanilla's Options have been initialized. */
    public static boolean isReady() { return opts() != null; }

    /** Brightness slider (0.0–1.0). */
    public static double gamma() {
        Options o = opts();
        // The fallbacks used before Options is ready are: gamma 0.0, chat opacity 1.0, line
        // spacing 0.0, text background 0.5, scale 1.0, width 1.0.
        return o == null ? 0.0 : o.gamma().get();
    }

    /** Chat background opacity slider. */
    public static double chatOpacity() {
        Options o = opts();
        return o == null ? 1.0 : o.chatOpacity().get();
    }

    /** Chat line-spacing slider. */
    public static double chatLineSpacing() {
        Options o = opts();
        return o == null ? 0.0 : o.chatLineSpacing().get();
    }

    /** Text-background opacity. */
    public static double textBackgroundOpacity() {
        Options o = opts();
        return o == null ? 0.5 : o.textBackgroundOpacity().get();
    }

    /** Chat visibility setting (All / System-only / Hidden). */
    @Nullable public static LzChatVisibility chatVisibility() {
        Options o = opts();
        if (o == null) return null;
        ChatVisiblity v = o.chatVisibility().get();
        // Returns null both before Options is ready and when the option value is null, so callers
        // must handle null.
        return v == null ? null : LzChatVisibility.fromMC(v);
    }

    /** Chat scale (0.0–1.0). */
    public static double chatScale() {
        Options o = opts();
        return o == null ? 1.0 : o.chatScale().get();
    }

    /** Chat width factor (0.0–1.0). */
    public static double chatWidth() {
        Options o = opts();
        return o == null ? 1.0 : o.chatWidth().get();
    }

    /** True when in-chat colored text is enabled (vanilla "Colors" toggle). */
    public static boolean chatColors() {
        Options o = opts();
        // Defaults to true while Options is missing, so breakLines keeps formatting codes during
        // startup.
        return o == null || o.chatColors().get();
    }
}
