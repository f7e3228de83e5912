package net.valrevel.multichat.client;

import java.util.ArrayList;
import java.util.List;

import net.valrevel.fabriclib.client.LzChatEntry;
import net.valrevel.fabriclib.client.LzChatLine;
import net.valrevel.fabriclib.math.LzMath;
import net.valrevel.fabriclib.render.LzDraw;
import net.valrevel.fabriclib.text.LzMutableText;
import net.valrevel.fabriclib.text.LzOrderedText;
import net.valrevel.fabriclib.text.LzStyle;
import net.valrevel.fabriclib.text.LzText;

/**
 * Static selection state for a single chat panel at a time. Line indices count upward from the
 * newest line at 0, so a larger line index sits higher on screen. -1 in a line field means no
 * selection.
 */
public class ChatSelection {
    private static int anchorLine = -1, anchorChar = -1;
    private static int cursorLine = -1, cursorChar = -1;
    private static ChatPanel selPanel  = null;
    private static boolean   selecting = false;

    /**
     * Anchor and cursor both start at the press point, so hasSelection stays false until the
     * pointer moves or a word is selected.
     */
    public static void start(ChatPanel panel, int line, int charIdx) {
        selPanel   = panel;
        anchorLine = cursorLine = line;
        anchorChar = cursorChar = charIdx;
        selecting  = true;
    }

    /**
     * Drags reported for a panel other than the one the selection began on are ignored, so the
     * selection never spans panels.
     */
    public static void extend(ChatPanel panel, int line, int charIdx) {
        if (!selecting) return;
        if (panel != selPanel) return;
        cursorLine = line;
        cursorChar = charIdx;
    }

    public static void endDrag() { selecting = false; }

    /**
     * Only the line fields are reset. hasSelection checks lines first, so stale char values are
     * harmless.
     */
    public static void clear() {
        anchorLine = cursorLine = -1;
        selecting  = false;
        selPanel   = null;
    }

    /**
     * Keeps the selection over the same text when lines are inserted or removed below it, for
     * example delta 1 when a new message pushes lines up by one.
     */
    public static void shiftLines(ChatTab tab, int delta) {
        if (selPanel == null || selPanel.getActiveTab() != tab || delta == 0) return;
        anchorLine += delta;
        cursorLine += delta;
    }

    /**
     * Run after shiftLines: a selection end that moved outside 0..size-1 drops the whole selection
     * instead of pointing at the wrong line. An empty or null list gives max -1, which always
     * clears.
     */
    public static void clampOrClear(ChatTab tab) {
        if (selPanel == null || selPanel.getActiveTab() != tab) return;
        List<LzChatLine> msgs = selPanel.getTabLines(tab);
        int count = msgs != null ? msgs.size() : 0;
        int max = count - 1;
        if (anchorLine > max || cursorLine > max || anchorLine < 0 || cursorLine < 0) {
            clear();
        }
    }

    /**
     * A zero-width press with anchor equal to cursor does not count as a selection.
     */
    public static boolean hasSelection() {
        return anchorLine >= 0 && cursorLine >= 0
            && (anchorLine != cursorLine || anchorChar != cursorChar);
    }

    public static boolean isSelecting()  { return selecting; }
    public static ChatPanel getPanel()   { return selPanel; }

    /**
     * Returns the highlighted pixel range {startX, endX} for the given line,
     * or null if nothing is selected on this line.
     * {@code line} is the LzChatLine displayed at {@code lineIdx}; used to map char
     * indices to pixel offsets.
     */
    public static int[] lineHighlight(LzChatLine line, int lineIdx, ChatPanel panel) {
        if (!hasSelection() || selPanel != panel) return null;
        int[] n = norm();
        int tl = n[0], bl = n[1], tc = n[2], bc = n[3];
        // norm puts the higher line first, so lines outside [bl, tl] get no highlight.
        if (lineIdx < bl || lineIdx > tl) return null;
        LzOrderedText content = line.content();
        int x0, x1;
        // On a multi-line selection the top line is highlighted from tc to its end, the bottom
        // line from its start to bc, and lines between are highlighted whole.
        if (tl == bl) {
            x0 = (int) xOfChar(content, tc);
            x1 = (int) xOfChar(content, bc);
        } else if (lineIdx == tl) {
            x0 = (int) xOfChar(content, tc);
            x1 = LzDraw.textWidth(content);
        } else if (lineIdx == bl) {
            x0 = 0;
            x1 = (int) xOfChar(content, bc);
        } else {
            x0 = 0;
            x1 = LzDraw.textWidth(content);
        }
        // Returns null for empty spans, for example when both ends map to the same x.
        if (x1 <= x0) return null;
        return new int[]{x0, x1};
    }

    // ── Text extraction ──────────────────────────────────────────────────────

    public static String getSelectedText() {
        if (!hasSelection() || selPanel == null) return "";
        ChatTab tab = selPanel.getActiveTab();
        if (tab == null) return "";
        List<LzChatLine> msgs = selPanel.getTabLines(tab);
        if (msgs == null) return "";
        int[] n = norm();
        int tl = n[0], bl = n[1], tc = n[2], bc = n[3];
        // With this setting on, lines that share one LzChatEntry are copied from the entry's
        // pre-format text rather than from the wrapped, rendered glyphs.
        boolean useOriginal = MultichatClient.CONFIG.selectionUsesOriginalText;

        StringBuilder sb = new StringBuilder();
        // Walks from the top line down so the text comes out in reading order.
        for (int s = tl; s >= bl; s--) {
            if (s < 0 || s >= msgs.size()) continue;
            LzChatLine line = msgs.get(s);

            LzChatEntry entry = line.entry();
            if (useOriginal && entry != null) {
                // Widens to every wrapped line of the same entry, because the raw text can only be
                // aligned against the whole group.
                int groupTop = s;
                while (groupTop + 1 < msgs.size() && msgs.get(groupTop + 1).entry() == entry) groupTop++;
                int groupBottom = s;
                while (groupBottom - 1 >= 0 && msgs.get(groupBottom - 1).entry() == entry) groupBottom--;
                appendEntryRange(sb, msgs, entry, groupTop, groupBottom, tl, tc, bl, bc);
                // A newline goes between messages only when more selected lines follow below this
                // group.
                if (bl < groupBottom) sb.append('\n');
                // the loop's decrement moves on to the line below the group
                s = groupBottom;
                continue;
            }

            int cStart = (s == tl) ? tc : 0;
            // MAX_VALUE means "to the end of the line", because appendChars stops at the text's
            // end.
            int cEnd   = (s == bl) ? bc : Integer.MAX_VALUE;
            appendChars(sb, line.content(), cStart, cEnd);
            if (s > bl) sb.append('\n');
        }
        return sb.toString();
    }

    /** Append the slice of {@code entry}'s pre-format text covered by the selection
     *  (lines [groupBottom..groupTop], split at {@code (tl,tc)..(bl,bc)}).
     *  The raw text is matched against the wrapped line content by alignment; the
     *  part of the range covered by the raw text is taken from it, the rest from the
     *  wrapped lines. Aligns at the start when no match can be found. */
    private static void appendEntryRange(StringBuilder sb, List<LzChatLine> msgs, LzChatEntry entry,
                                         int groupTop, int groupBottom, int tl, int tc, int bl, int bc) {
        // Format codes and newlines are removed so that raw can line up codepoint for codepoint
        // with the visible glyphs of the wrapped lines.
        int[] raw = stripSectionPairs(entry.originalContent.mc().getString().codePoints().toArray());
        int[] group = groupCodepoints(msgs, groupTop, groupBottom);
        // Rendered text may add glyphs around the raw text, such as a prefix. Those glyphs are
        // copied from the group itself. For example, with a group of 20 glyphs, a prefix of 5 and
        // a raw length of 12, suffixLen is 3.
        int prefixLen = findRawStart(group, raw);
        int suffixLen = Math.max(0, group.length - prefixLen - raw.length);
        int fullLen = prefixLen + raw.length + suffixLen;

        // Selection offsets are turned into one flat offset across the group, counted from the
        // group's top line.
        int start = (tl > groupTop) ? 0 : codepointsBefore(msgs, groupTop, tl) + tc;
        int end = (bl < groupBottom) ? fullLen : codepointsBefore(msgs, groupTop, bl) + bc;
        // Clamping keeps start <= end <= fullLen, so indexing into raw and group stays in bounds.
        start = Math.max(0, Math.min(start, fullLen));
        end   = Math.max(start, Math.min(end, fullLen));

        for (int i = start; i < end; i++) {
            // A matching raw codepoint replaces the rendered one. fullLen can exceed group.length
            // only when raw is longer, and then the overflow indices fall inside the raw range.
            if (i >= prefixLen && i < prefixLen + raw.length) {
                sb.appendCodePoint(raw[i - prefixLen]);
            } else {
                sb.appendCodePoint(group[i]);
            }
        }
    }

    private static int[] groupCodepoints(List<LzChatLine> msgs, int groupTop, int groupBottom) {
        int[][] perLine = new int[groupTop - groupBottom + 1][];
        int total = 0;
        // Concatenates from the top line down, which matches the order codepointsBefore counts in.
        for (int i = groupTop; i >= groupBottom; i--) {
            int[] cps = collectCodepoints(msgs.get(i).content());
            perLine[groupTop - i] = cps;
            total += cps.length;
        }
        int[] out = new int[total];
        int pos = 0;
        for (int[] cps : perLine) {
            System.arraycopy(cps, 0, out, pos, cps.length);
            pos += cps.length;
        }
        return out;
    }

    /** Finds the first position in {@code group} where the first (up to 8)
     *  codepoints of {@code raw} match exactly. Falls back to 0 when nothing
     *  matches. */
    private static int findRawStart(int[] group, int[] raw) {
        // Only the first 8 codepoints are compared, so differences later on, such as wrapping, do
        // not stop the match. With raw shorter than 8, the whole of raw must match.
        if (raw.length == 0) return 0;
        int anchor = Math.min(raw.length, 8);
        outer:
        for (int i = 0; i <= group.length - anchor; i++) {
            for (int k = 0; k < anchor; k++) {
                if (group[i + k] != raw[k]) continue outer;
            }
            return i;
        }
        // A false anchor earlier in group can be picked. No match at all aligns raw to the group
        // start.
        return 0;
    }

    /** Total visible-glyph count contributed by lines {@code groupTop} down to (but
     *  not including) {@code boundaryIdx} in the same wrap group. */
    private static int codepointsBefore(List<LzChatLine> msgs, int groupTop, int boundaryIdx) {
        int total = 0;
        for (int i = groupTop; i > boundaryIdx; i--) {
            total += codepointLength(msgs.get(i).content());
        }
        return total;
    }

    private static int codepointLength(LzOrderedText text) {
        final int[] count = {0};
        visitVisible(text, (idx, style, cp) -> { count[0]++; return true; });
        return count[0];
    }

    // ── Hit-testing ──────────────────────────────────────────────────────────

    /**
     * Returns the absolute message-list index of the line under {@code mouseY},
     * or -1 if the pointer is outside the chat area or not over a visible line.
     */
    public static int hitLine(ChatPanel panel, double mouseX, double mouseY,
                              int visibleLineCount, float scale, int lineHeight,
                              int windowHeight, int chatWidth, int xOffset) {
        // The 4 px offset matches the chat's left margin. Positions from 4 px left of the text up
        // to chatWidth count as inside.
        double localX = mouseX / scale - 4 - xOffset;
        if (localX < -4 || localX > chatWidth) return -1;
        int topY = panel.resolveTopY(windowHeight);
        // Distance up from the panel's top reference point, in line units. Adding the scroll
        // offset converts a screen row into an absolute line index.
        double chatY = ((double) topY * scale - mouseY) / (scale * lineHeight);
        if (chatY < 0) return -1;
        ChatTab active = panel.getActiveTab();
        if (active == null) return -1;
        int scrolled = panel.getScrolledLines(active);
        int idx = LzMath.floor(chatY + scrolled);
        List<LzChatLine> panelMsgs = panel.getTabLines(active);
        if (panelMsgs == null || idx < 0 || idx >= panelMsgs.size()) return -1;
        // Rejects indices that exist but are scrolled beyond the visible window.
        if (idx >= visibleLineCount + scrolled) return -1;
        return idx;
    }

    /**
     * Selects the word at {@code charIdx} on {@code lineIdx}.
     * Leaves {@code selecting} off so the selection is not extended by a drag.
     */
    public static void selectWord(ChatPanel panel, int lineIdx, int charIdx, boolean nameSelect) {
        ChatTab tab = panel.getActiveTab();
        if (tab == null) return;
        List<LzChatLine> msgs = panel.getTabLines(tab);
        if (msgs == null || lineIdx < 0 || lineIdx >= msgs.size()) return;
        LzChatLine line = msgs.get(lineIdx);
        LzOrderedText content = line.content();

        int[] bounds = wordBoundaries(content, charIdx, nameSelect);
        // Clicking on whitespace or an empty line leaves the current selection unchanged.
        if (bounds[0] == bounds[1]) return;

        selPanel   = panel;
        anchorLine = lineIdx;
        anchorChar = bounds[0];
        cursorLine = lineIdx;
        cursorChar = bounds[1];
        selecting  = false;
    }

    /**
     * Returns {startChar, endChar} (exclusive) enclosing the word at {@code charIdx}.
     * In {@code nameSelect} mode, letters/digits/underscore are treated as a word.
     * Otherwise words are runs of non-whitespace.
     */
    public static int[] wordBoundaries(LzOrderedText text, int charIdx, boolean nameSelect) {
        int[] codepoints = collectCodepoints(text);
        if (codepoints.length == 0) return new int[]{0, 0};
        // Clicks past the end of the line snap to the last glyph, so a trailing word can still be
        // selected.
        int idx = Math.min(charIdx, codepoints.length - 1);
        if (!isWordChar(codepoints[idx], nameSelect)) return new int[]{charIdx, charIdx};

        int start = idx;
        while (start > 0 && isWordChar(codepoints[start - 1], nameSelect)) start--;
        int end = idx;
        while (end < codepoints.length && isWordChar(codepoints[end], nameSelect)) end++;
        return new int[]{start, end};
    }

    private static boolean isWordChar(int cp, boolean nameSelect) {
        if (nameSelect) return Character.isLetterOrDigit(cp) || cp == '_';
        return !Character.isWhitespace(cp);
    }

    private static int[] collectCodepoints(LzOrderedText text) {
        List<Integer> list = new ArrayList<>();
        visitVisible(text, (idx, style, cp) -> { list.add(cp); return true; });
        int[] arr = new int[list.size()];
        for (int i = 0; i < arr.length; i++) arr[i] = list.get(i);
        return arr;
    }

    /**
     * Returns the number of visible characters whose midpoint lies left of
     * {@code targetX}, walking the text in the same format-code-aware way as
     * {@link #appendChars}.
     */
    public static int charIndexAtX(LzOrderedText text, float targetX) {
        if (targetX <= 0) return 0;
        final int[] count = {0};
        final float[] cumX = {0f};
        visitVisible(text, (idx, style, cp) -> {
            float w = glyphWidth(style, cp);
            // A glyph is counted only once targetX passes its midpoint, so the caret snaps to the
            // nearer side of that glyph.
            if (cumX[0] + w * 0.5f >= targetX) return false;
            cumX[0] += w;
            count[0]++;
            return true;
        });
        return count[0];
    }

    // ── Internal helpers ─────────────────────────────────────────────────────

    private static int[] norm() {
        // On one line the chars are ordered directly. Otherwise the higher line's char is the top
        // offset. Result: {topLine, bottomLine, topChar, bottomChar}.
        if (anchorLine == cursorLine)
            return new int[]{anchorLine, anchorLine, Math.min(anchorChar, cursorChar), Math.max(anchorChar, cursorChar)};
        if (anchorLine > cursorLine)
            return new int[]{anchorLine, cursorLine, anchorChar, cursorChar};
        return new int[]{cursorLine, anchorLine, cursorChar, anchorChar};
    }

    private static float xOfChar(LzOrderedText text, int charIdx) {
        if (charIdx <= 0) return 0f;
        final float[] x = {0f};
        final int[] count = {0};
        visitVisible(text, (idx, style, cp) -> {
            // Sums the widths of the first charIdx visible glyphs.
            if (count[0] >= charIdx) return false;
            x[0] += glyphWidth(style, cp);
            count[0]++;
            return true;
        });
        return x[0];
    }

    private static void appendChars(StringBuilder sb, LzOrderedText text, int start, int end) {
        final int[] count = {0};
        visitVisible(text, (idx, style, cp) -> {
            if (count[0] >= end) return false;
            if (count[0] >= start) sb.appendCodePoint(cp);
            count[0]++;
            return true;
        });
    }

    /** Pixel advance for {@code cp} in {@code style}, consistent with {@code LzDraw.textWidth}. */
    private static float glyphWidth(LzStyle style, int cp) {
        // Measures each glyph on its own with its style, so bold and similar styles change the
        // advance.
        LzMutableText t = LzText.literal(new String(Character.toChars(cp))).withStyle(style);
        return LzDraw.textWidth(t);
    }

    /** Whether {@code cp} is a formatting code character that may follow a section sign. */
    private static boolean isFormatCode(int cp) {
        return (cp >= '0' && cp <= '9') || // 0123456789
               (cp >= 'a' && cp <= 'f') || // lowercase hex
               (cp >= 'A' && cp <= 'F') || // uppercase hex
               (cp >= 'k' && cp <= 'o') || // magic/bold/strikethrough/underline/italic
               (cp >= 'K' && cp <= 'O') || // uppercase variants
               (cp == 'r' || cp == 'R') || // reset
               (cp == 'x' || cp == 'X');   // hex color start marker (the §x prefix)
    }

    private static final int SECTION_SIGN = 0x00A7;

    /**
     * Collects the codepoints + styles of {@code text}, then walks them once, invoking
     * {@code visitor} for each rendered character. A {@code §} is never visited; when it
     * is followed by a format code, that code character is skipped as well.
     */
    private static boolean visitVisible(LzOrderedText text, LzOrderedText.LzCharacterVisitor visitor) {
        List<Integer> cps = new ArrayList<>();
        List<LzStyle> styles = new ArrayList<>();
        // Buffered first so that a section sign can look ahead at the next codepoint. outIdx
        // counts only visible glyphs, so every char index in this class excludes format codes.
        text.lzAccept((idx, style, cp) -> { cps.add(cp); styles.add(style); return true; });
        int outIdx = 0;
        for (int i = 0; i < cps.size(); i++) {
            int cp = cps.get(i);
            if (cp == SECTION_SIGN) {
                // A trailing section sign or one followed by a non-code character is dropped, but
                // the character after it still shows.
                if (i + 1 < cps.size() && isFormatCode(cps.get(i + 1))) i++; // skip the code char
                continue;
            }
            if (!visitor.accept(outIdx++, styles.get(i), cp)) return false;
        }
        return true;
    }

    /** Returns a copy of {@code codepoints} with all {@code §} signs (and the format
     *  code following one) and newlines removed. Used to align raw pre-format text
     *  against rendered lines. */
    private static int[] stripSectionPairs(int[] codepoints) {
        List<Integer> out = new ArrayList<>(codepoints.length);
        for (int i = 0; i < codepoints.length; i++) {
            int cp = codepoints[i];
            if (cp == SECTION_SIGN) {
                if (i + 1 < codepoints.length && isFormatCode(codepoints[i + 1])) i++; // skip the code char
                continue;
            }
            if (cp == '\n' || cp == '\r') continue;
            out.add(cp);
        }
        int[] arr = new int[out.size()];
        for (int i = 0; i < arr.length; i++) arr[i] = out.get(i);
        return arr;
    }
}
