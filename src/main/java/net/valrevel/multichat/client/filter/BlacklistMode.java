/*
 * Two ways a list of blacklist rules can combine to block messages.
 */
package net.valrevel.multichat.client.filter;

public enum BlacklistMode { ANY, ALL }
