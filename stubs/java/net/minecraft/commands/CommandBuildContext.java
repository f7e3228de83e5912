// Stand-in for the game's command build context (net.minecraft.commands), the second parameter of the client
// command registration callback; the mod never reads it.
package net.minecraft.commands;

public final class CommandBuildContext {
}
