/*
 * Ways a rule's value is compared against a message's text.
 */
package net.valrevel.multichat.client.filter;

public enum FilterType {
    CONTAINS,
    STARTS_WITH,
    ENDS_WITH,
    EXACT,
    WORD,
    FUZZY,
    REGEX,
    REGEX_START,
    REGEX_END
}
