package net.valrevel.multichat.client;

/**
 * Commands use this value to decide which tabs may be removed, edited or set as context.
 */
public enum TabType {
    ALL,
    VANILLA,
    FILTERED,   // player-created filtered tab
    SEARCH,     // live filter of messages matching a stored query/mode/time window on a source tab
    API,        // registered by external clients via MultiChatApi
    NOTES,      // free-form user notes tab with timestamped entries
    INFO
}
