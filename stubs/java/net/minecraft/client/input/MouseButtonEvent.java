// Stand-in for the game's mouse button event (net.minecraft.client.input.MouseButtonEvent), written from the mod's
// calls: the position in scaled GUI coordinates and the button (0 left, 1 right, 2 middle).
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
