// Stand-in for the game's list of standard cursor shapes (com.mojang.blaze3d.platform.cursor), written from the
// mod's calls.
package com.mojang.blaze3d.platform.cursor;

public final class CursorTypes {
    public static final CursorType ARROW = new CursorType("arrow");
    public static final CursorType IBEAM = new CursorType("ibeam");
    public static final CursorType POINTING_HAND = new CursorType("pointing_hand");
}
