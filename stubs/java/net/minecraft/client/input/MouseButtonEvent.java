// Stand-in for the game's mouse button event (net.minecraft.client.input.MouseButtonEvent), written from the mod's
// calls: the position in scaled GUI coordinates, the button (0 left, 1 right, 2 middle) and the GLFW modifier bits.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button, int modifiers) {
    public MouseButtonEvent(double x, double y, int button) {
        this(x, y, button, 0);
    }
}
