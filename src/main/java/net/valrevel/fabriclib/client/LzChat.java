package net.valrevel.fabriclib.client;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.ComponentCollector;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.valrevel.fabriclib.text.LzOrderedText;
import net.valrevel.fabriclib.text.LzText;

import org.jetbrains.annotations.Nullable;

/**
 * Renderer-side chat (HUD) lookups and line-wrapping helpers. Lookups fall
 * back to defaults (or null) when there is no in-game HUD.
 */
public final class LzChat {
    private LzChat() {}

    @Nullable private static Gui gui() { return LzClient.mc().gui; }

    /** The renderer-side chat HUD component, or null if no in-game HUD. */
    @Nullable
    public static ChatComponent chatHud() {
        Gui g = gui();
        // The null check covers the case before the HUD exists, such as early startup.
        return g == null ? null : g.hud.getChat();
    }

    /** Chat-text scale. */
    public static double chatScale() { return LzOptions.chatScale(); }

    /** Maximum chat-line width in render pixels. */
    public static int chatWidth() {
        return ChatComponent.getWidth(LzOptions.chatWidth());
    }

    /** Number of message lines the HUD can show at once. */
    public static int visibleLineCount() {
        ChatComponent hud = chatHud();
        // Returns 0 with no HUD, so callers that iterate visible lines simply do nothing.
        return hud == null ? 0 : hud.getLinesPerPage();
    }

    /** HUD tick counter, or 0 without a HUD. */
    public static int ticks() {
        Gui g = gui();
        return g == null ? 0 : g.hud.getGuiTicks();
    }

    /** Append to the chat message recency list (used by chat history navigation). */
    public static void addToMessageHistory(String msg) {
        ChatComponent hud = chatHud();
        if (hud != null) hud.addRecentChat(msg);
    }

    /** Height of a single chat line in render pixels — base 9 plus user spacing. */
    public static int chatLineHeight() {
        // Truncates toward zero. For example, a spacing of 0.5 gives (int)(9 × 1.5) = 13.
        return (int) (9.0 * (LzOptions.chatLineSpacing() + 1.0));
    }

    private static final FormattedCharSequence INDENT = FormattedCharSequence.codepoint(' ', Style.EMPTY);

    /**
     * Word-wrap a message into display lines at {@code width} pixels.
     * The wrapping uses the vanilla Font splitter, then each line is
     * reordered for display, and continuation lines get a one-space indent.
     * Returns at least one (possibly empty) line.
     *
     * <p>When {@link LzOptions#chatColors()} is off, formatting codes are
     * stripped from the content before wrapping so width measurement is
     * accurate.
     */
    public static List<LzOrderedText> breakLines(LzText text, int width) {
        FormattedText message = text.mc();
        Font font = LzClient.mc().font;
        ComponentCollector collector = new ComponentCollector();
        // Each styled run is copied into the collector, keeping its style. Returning empty keeps
        // the visitor going through every run.
        message.visit((style, content) -> {
            // When colors are off, legacy formatting codes are stripped here so they neither
            // render nor take up width in the split.
            collector.append(FormattedText.of(LzOptions.chatColors() ? content : ChatFormatting.stripFormatting(content), style));
            return Optional.empty();
        }, Style.EMPTY);

        List<FormattedCharSequence> lines = Lists.newArrayList();
        font.getSplitter().splitLines(collector.getResultOrEmpty(), width, Style.EMPTY,
                (lineText, wrapped) -> {
                    // Each line is converted to visual order after splitting, so wrapping works on
                    // logical text and bidirectional text still displays correctly.
                    FormattedCharSequence reordered = Language.getInstance().getVisualOrder(lineText);
                    // The wrapped flag marks continuation lines, which get a one-space indent in
                    // front.
                    lines.add(wrapped ? FormattedCharSequence.composite(INDENT, reordered) : reordered);
                });

        // Empty input gives no lines from the splitter. One empty line is added so callers can
        // always assume at least one element.
        if (lines.isEmpty()) lines.add(FormattedCharSequence.EMPTY);
        return lines.stream().map(LzOrderedText::wrap).toList();
    }
}
