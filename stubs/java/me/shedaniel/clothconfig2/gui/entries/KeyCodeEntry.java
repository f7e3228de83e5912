// Stand-in for Cloth Config's key code entry (me.shedaniel.clothconfig2.gui.entries), written from the mod's calls.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;

/**
 * A keyboard key, shown by name in an EditBox. While the box is focused a pressed key or a typed
 * character replaces the whole text; a name can also be typed (A, 7, SPACE, F5, LEFT, #key-code).
 */
public class KeyCodeEntry extends TextFieldListEntry<InputConstants.Key> {
    private static final Map<Integer, String> NAMES = Map.ofEntries(
        Map.entry(32, "SPACE"), Map.entry(256, "ESCAPE"), Map.entry(257, "ENTER"), Map.entry(258, "TAB"),
        Map.entry(259, "BACKSPACE"), Map.entry(260, "INSERT"), Map.entry(261, "DELETE"), Map.entry(262, "RIGHT"),
        Map.entry(263, "LEFT"), Map.entry(264, "DOWN"), Map.entry(265, "UP"), Map.entry(266, "PAGE_UP"),
        Map.entry(267, "PAGE_DOWN"), Map.entry(268, "HOME"), Map.entry(269, "END"), Map.entry(280, "CAPS_LOCK"),
        Map.entry(340, "LEFT_SHIFT"), Map.entry(341, "LEFT_CONTROL"), Map.entry(342, "LEFT_ALT"),
        Map.entry(344, "RIGHT_SHIFT"), Map.entry(345, "RIGHT_CONTROL"), Map.entry(346, "RIGHT_ALT"));
    /** Keys that edit or leave the box rather than being recorded. */
    private static final Set<Integer> EDITING = Set.of(256, 257, 258, 259, 261, 262, 263, 268, 269,
        340, 341, 344, 345);

    public KeyCodeEntry(Component fieldName, InputConstants.Key key) {
        super(fieldName, keyName(key.getValue()), s -> InputConstants.Type.KEYSYM.getOrCreate(keyCode(s)));
    }

    /**
     * Names come from this stub's own table, whereas Cloth Config shows the game's localized
     * display name of the key.
     */
    public static String keyName(int code) {
        if (NAMES.containsKey(code)) return NAMES.get(code);
        if (code > 32 && code <= 96) return String.valueOf((char) code);
        if (code >= 290 && code <= 314) return "F" + (code - 289);
        return "#" + code;
    }

    public static int keyCode(String name) {
        String s = name.trim().toUpperCase(Locale.ROOT);
        if (s.length() == 1 && s.charAt(0) > 32 && s.charAt(0) <= 96) return s.charAt(0);
        for (Map.Entry<Integer, String> e : NAMES.entrySet()) if (e.getValue().equals(s)) return e.getKey();
        try {
            if (s.matches("F\\d{1,2}") && Integer.parseInt(s.substring(1)) >= 1 && Integer.parseInt(s.substring(1)) <= 25)
                return 289 + Integer.parseInt(s.substring(1));
            if (s.startsWith("#")) return Integer.parseInt(s.substring(1));
        } catch (NumberFormatException ignored) {
            // falls through to the error below
        }
        throw new IllegalArgumentException("Unknown key: " + name);
    }

    public boolean isFocused() { return box != null && box.isFocused(); }

    /** Records a pressed key; false for the keys that edit or leave the box. */
    public boolean captureKey(int code) {
        if (EDITING.contains(code)) return false;
        setText(keyName(code));
        return true;
    }

    /** Records a typed character as the key that types it. */
    public boolean captureChar(int codepoint) {
        int up = Character.toUpperCase(codepoint);
        if (up <= 32 || up > 96) return false;
        setText(keyName(up));
        return true;
    }
}
