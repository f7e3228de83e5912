/*
 * Maps each of the four Minecraft game types to a matching constant and back, so fromMC(m).mc()
 * returns m.
 */
package net.valrevel.fabriclib.game;

import net.minecraft.world.level.GameType;

public enum LzGameMode {
    SURVIVAL(GameType.SURVIVAL),
    CREATIVE(GameType.CREATIVE),
    ADVENTURE(GameType.ADVENTURE),
    SPECTATOR(GameType.SPECTATOR);

    private final GameType mcMode;

    LzGameMode(GameType mcMode) { this.mcMode = mcMode; }

    public GameType mc() { return mcMode; }

    public static LzGameMode fromMC(GameType mode) {
        // Switching on a null mode throws NullPointerException, since no default arm exists.
        return switch (mode) {
            case SURVIVAL -> SURVIVAL;
            case CREATIVE -> CREATIVE;
            case ADVENTURE -> ADVENTURE;
            case SPECTATOR -> SPECTATOR;
        };
    }
}
