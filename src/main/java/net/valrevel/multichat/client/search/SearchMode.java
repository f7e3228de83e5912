/*
 * Matching modes for search tabs; SearchOverlay cycles them in declaration order.
 */
package net.valrevel.multichat.client.search;

public enum SearchMode {
    CONTAINS,
    STARTS_WITH,
    WORD,
    FUZZY,
    REGEX
}
