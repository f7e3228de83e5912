/*
 * Two ways a list of whitelist rules can combine to accept messages.
 */
package net.valrevel.multichat.client.filter;

public enum WhitelistMode { ANY, ALL }
