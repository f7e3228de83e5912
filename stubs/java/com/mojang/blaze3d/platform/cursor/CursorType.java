// Stand-in for the game's mouse cursor shape (com.mojang.blaze3d.platform.cursor), written from the mod's calls:
// a named cursor shape that a frame may request.
package com.mojang.blaze3d.platform.cursor;

public final class CursorType {
    private final String name;

    CursorType(String name) {
        this.name = name;
    }

    @Override
    public String toString() { return name; }
}
