package net.valrevel.multichat.client;

/**
 * Which of two content kinds a tab holds.
 */
public enum TabMode {
    ROUTED_MESSAGES,  // tab displays a routed message feed
    CUSTOM_CONTENT    // tab carries its own custom content
}
