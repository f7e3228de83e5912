/*
 * Maps vanilla's three chat-visibility values one-to-one in both directions: mc() returns the
 * wrapped vanilla constant, and fromMC switches a vanilla constant back to its match.
 */
package net.valrevel.fabriclib.client;

import net.minecraft.world.entity.player.ChatVisiblity;

/** User-chosen chat-visibility level — vanilla's "Chat: Shown / Commands Only / Hidden". */
public enum LzChatVisibility {
    FULL(ChatVisiblity.FULL),
    SYSTEM(ChatVisiblity.SYSTEM),
    HIDDEN(ChatVisiblity.HIDDEN);

    private final ChatVisiblity mc;

    LzChatVisibility(ChatVisiblity mc) {
        this.mc = mc;
    }

    public ChatVisiblity mc() { return mc; }

    public static LzChatVisibility fromMC(ChatVisiblity v) {
        // A null argument throws NullPointerException here, so callers such as
        // LzOptions.chatVisibility check for null first.
        return switch (v) {
            case FULL -> FULL;
            case SYSTEM -> SYSTEM;
            case HIDDEN -> HIDDEN;
        };
    }
}
