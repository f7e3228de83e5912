package net.valrevel.fabriclib.client;

import net.minecraft.client.multiplayer.chat.GuiMessage;
import net.valrevel.fabriclib.text.LzOrderedText;

import org.jetbrains.annotations.Nullable;

/**
 * Display line — a wrapper over a vanilla {@link GuiMessage.Line}, with an
 * optional reference back to its entry.
 */
public final class LzChatLine {
    private final GuiMessage.Line line;
    /**
     * Stays null unless the four-argument create sets it. Because it is excluded from equals and
     * hashCode, lines that differ only in entry compare as equal.
     */
    @Nullable private LzChatEntry entry;

    public LzChatLine(GuiMessage.Line line) {
        this.line = line;
    }

    /** The owning entry — null unless set through the four-argument {@link #create}. */
    @Nullable public LzChatEntry entry() { return entry; }

    /** Unwrap to the underlying vanilla {@link GuiMessage.Line}. */
    public GuiMessage.Line mc() { return line; }

    /** Tick timestamp at which this line was added to the chat history. */
    public int addedTime() { return line.addedTime(); }

    public LzOrderedText content() {
        return LzOrderedText.wrap(line.content());
    }

    @Nullable public LzMessageIndicator indicator() {
        // Builds a new wrapper on every call, so compare indicators by their mc() value rather
        // than by identity.
        return LzMessageIndicator.wrapNullable(line.tag());
    }

    /**
     * True only on the last display line of a message, which lets callers find message boundaries.
     */
    public boolean endOfEntry() {
        return line.endOfEntry();
    }

    /** Construct a free-standing line from a known content + parent + flag. */
    public static LzChatLine create(GuiMessage parent, LzOrderedText content, boolean endOfEntry) {
        return new LzChatLine(new GuiMessage.Line(parent, content.mc(), endOfEntry));
    }

    /** As {@link #create(GuiMessage, LzOrderedText, boolean) create}, also stashing a paired chat entry. */
    public static LzChatLine create(GuiMessage parent, LzOrderedText content, boolean endOfEntry, @Nullable LzChatEntry entry) {
        LzChatLine l = new LzChatLine(new GuiMessage.Line(parent, content.mc(), endOfEntry));
        l.entry = entry;
        return l;
    }

    /**
     * Equality and hashing delegate to the vanilla line alone, so two wrappers around the same
     * line can replace each other in sets and maps.
     */
    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof LzChatLine other) return this.line.equals(other.line);
        return false;
    }
    @Override public int hashCode() {
        return line.hashCode();
    }
}
