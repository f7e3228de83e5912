// Stand-in for the game's client-side player base (net.minecraft.client.player), written from the mod's calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    protected AbstractClientPlayer(GameProfile profile) {
        super(profile);
    }
}
