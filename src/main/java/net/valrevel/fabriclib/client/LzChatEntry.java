package net.valrevel.fabriclib.client;

import net.valrevel.fabriclib.text.LzText;

import org.jetbrains.annotations.Nullable;

/**
 * One chat message's metadata — lives for the whole message regardless of
 * how many visible display lines it produces: creation tick, original
 * content and optional indicator.
 */
public final class LzChatEntry {
    /**
     * Holds the HUD tick at which the message was created, shared by all of its display lines.
     */
    public final int creationTick;
    public final LzText originalContent;
    @Nullable public final LzMessageIndicator indicator;

    public LzChatEntry(int creationTick, LzText originalContent, @Nullable LzMessageIndicator indicator) {
        this.creationTick = creationTick;
        this.originalContent = originalContent;
        this.indicator = indicator;
    }
}
