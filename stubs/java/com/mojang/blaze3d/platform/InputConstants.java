// Stand-in for the game's input key registry (com.mojang.blaze3d.platform.InputConstants), written from the mod's
// calls: a key is a (type, GLFW code) pair, made once per code and shared.
package com.mojang.blaze3d.platform;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class InputConstants {
    public enum Type {
        /**
         * Only KEYSYM; the game's enum also has SCANCODE and MOUSE.
         */
        KEYSYM("key.keyboard");

        private final String prefix;
        private final Map<Integer, Key> keys = new ConcurrentHashMap<>();

        Type(String prefix) {
            this.prefix = prefix;
        }

        public Key getOrCreate(int value) {
            return keys.computeIfAbsent(value, v -> new Key(this, v));
        }
    }

    public static final class Key {
        private final int value;
        private final String name;

        private Key(Type type, int value) {
            this.value = value;
            this.name = type.prefix + "." + (value < 0 ? "unknown" : keyName(value));
        }

        public int getValue() { return value; }

        @Override
        public String toString() { return name; }
    }

    /** GLFW key code to the name part of a key id: letters, digits and F-keys by rule, the rest by a short list. */
    private static String keyName(int code) {
        if (code >= 'A' && code <= 'Z' || code >= '0' && code <= '9') return String.valueOf((char) Character.toLowerCase(code));
        if (code >= 290 && code <= 314) return "f" + (code - 289);
        if (code >= 320 && code <= 329) return "keypad." + (code - 320);
        return switch (code) {
            case 32 -> "space";
            case 256 -> "escape";
            case 257 -> "enter";
            case 258 -> "tab";
            case 259 -> "backspace";
            case 260 -> "insert";
            case 261 -> "delete";
            case 262 -> "right";
            case 263 -> "left";
            case 264 -> "down";
            case 265 -> "up";
            case 266 -> "page.up";
            case 267 -> "page.down";
            case 268 -> "home";
            case 269 -> "end";
            case 335 -> "keypad.enter";
            case 340 -> "left.shift";
            case 341 -> "left.control";
            case 342 -> "left.alt";
            case 344 -> "right.shift";
            case 345 -> "right.control";
            case 346 -> "right.alt";
            // Unlisted codes keep their number; the game names more, e.g. key.keyboard.comma.
            default -> String.valueOf(code);
        };
    }
}
