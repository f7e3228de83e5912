// Stand-in for the game's player entity (net.minecraft.world.entity.player), written from the mod's calls.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.Entity;

public abstract class Player extends Entity {
    protected Player(GameProfile gameProfile) {
        super(gameProfile.id());
    }
}
