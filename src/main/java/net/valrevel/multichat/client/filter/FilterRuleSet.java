/*
 * Combines whitelist and blacklist rules into one accept-or-reject decision for a chat message.
 * The blacklist is a veto that is checked first. The whitelist then decides, and each list's mode
 * chooses whether any one rule or every rule must match.
 */
package net.valrevel.multichat.client.filter;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.valrevel.fabriclib.client.LzChatLine;
import net.valrevel.fabriclib.client.LzMessageIndicator;
import net.valrevel.fabriclib.text.LzText;

public class FilterRuleSet {

    private final List<FilterRule> whitelist   = new ArrayList<>();
    private final List<FilterRule> blacklist   = new ArrayList<>();
    private WhitelistMode           whitelistMode = WhitelistMode.ANY;
    private BlacklistMode           blacklistMode = BlacklistMode.ANY;

    /**
     * These getters return the live lists, so callers edit the rules through them.
     */
    public List<FilterRule> whitelist()                         { return whitelist; }
    public List<FilterRule> blacklist()                         { return blacklist; }
    public WhitelistMode    whitelistMode()                     { return whitelistMode; }
    public void             setWhitelistMode(WhitelistMode v)   { this.whitelistMode = v; }
    public BlacklistMode    blacklistMode()                     { return blacklistMode; }
    public void             setBlacklistMode(BlacklistMode v)   { this.blacklistMode = v; }

    /**
     * Matches on the line's plain string as it is, without applying normalizeFilterText.
     */
    public boolean matches(LzChatLine line) {
        LzText message = new LzText((Component) line.content().mc());
        return matches(message.mc().getString(), line.indicator());
    }

    public boolean matches(String text, LzMessageIndicator indicator) {
        if (!blacklist.isEmpty()) {
            // In ALL mode a message is blocked only when every blacklist rule matches it; in ANY
            // mode one matching rule is enough.
            boolean blocked = blacklistMode == BlacklistMode.ALL
                ? blacklist.stream().allMatch(r -> r.matches(text, indicator))
                : blacklist.stream().anyMatch(r -> r.matches(text, indicator));
            if (blocked) return false;
        }
        // With no whitelist rules, any message that is not blocked is accepted.
        if (whitelist.isEmpty()) return true;
        return whitelistMode == WhitelistMode.ALL
            ? whitelist.stream().allMatch(r -> r.matches(text, indicator))
            : whitelist.stream().anyMatch(r -> r.matches(text, indicator));
    }

    public boolean isEmpty() {
        return whitelist.isEmpty() && blacklist.isEmpty();
    }
}
