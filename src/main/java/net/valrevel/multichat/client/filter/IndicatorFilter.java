/*
 * Message tag categories a rule can require before its text test.
 */
package net.valrevel.multichat.client.filter;

public enum IndicatorFilter {
    ANY, PLAYER, SYSTEM, NOT_SECURE, MODIFIED, CHAT_ERROR
}
