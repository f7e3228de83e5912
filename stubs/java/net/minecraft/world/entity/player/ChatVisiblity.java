// Stand-in for the game's chat visibility option values (net.minecraft.world.entity.player), written from the mod's calls.
package net.minecraft.world.entity.player;

public enum ChatVisiblity {
    FULL, SYSTEM, HIDDEN
}
