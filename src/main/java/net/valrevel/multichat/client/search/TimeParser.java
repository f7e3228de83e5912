/*
 * Converts free-form durations such as "1h30m", "90s" or "1.5" into game ticks at 20 per second,
 * summing every number-and-unit token it finds and skipping any other text; null or blank input
 * gives 0.
 */
package net.valrevel.multichat.client.search;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeParser {
    private static final Pattern TOKEN = Pattern.compile(
            "(\\d+(?:\\.\\d+)?)\\s*(h(?:ours?)?|m(?:in(?:utes?)?)?|s(?:ec(?:onds?)?)?)?",
            Pattern.CASE_INSENSITIVE);

    public static int parseTicks(String input) {
        if (input == null || input.isBlank()) return 0;
        Matcher m = TOKEN.matcher(input.trim());
        int total = 0;
        while (m.find()) {
            String numStr = m.group(1);
            String unit   = m.group(2);
            if (numStr == null) continue;
            double val = Double.parseDouble(numStr);
            if (unit == null || unit.isEmpty()) {
                // A bare number counts as minutes, so "1.5" gives 1.5 * 1200 = 1800 ticks.
                total += (int)(val * 60 * 20); // bare number = minutes
            } else {
                // Only the unit's first letter matters, so "h", "hour" and "hours" all mean hours;
                // for example "1h30m" gives 72000 + 36000 = 108000.
                char c = Character.toLowerCase(unit.charAt(0));
                total += switch (c) {
                    case 'h' -> (int)(val * 3600 * 20);
                    case 'm' -> (int)(val * 60 * 20);
                    case 's' -> (int)(val * 20);
                    default  -> (int)(val * 60 * 20);
                };
            }
        }
        return total;
    }
}
