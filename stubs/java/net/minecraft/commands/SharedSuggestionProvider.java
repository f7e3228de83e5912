// Stand-in for the game's suggestion helper (net.minecraft.commands), written from the mod's calls.
package net.minecraft.commands;

public interface SharedSuggestionProvider {
    /** True when the candidate, or one of its parts after a non-alphanumeric separator, starts with the input. */
    static boolean matchesSubStr(String input, String candidate) {
        if (candidate.startsWith(input)) return true;
        for (int i = 1; i < candidate.length(); i++) {
            if (!Character.isLetterOrDigit(candidate.charAt(i - 1)) && candidate.startsWith(input, i)) return true;
        }
        return false;
    }
}
