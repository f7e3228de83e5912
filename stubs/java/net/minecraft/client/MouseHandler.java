// Stand-in for the game's mouse handler (net.minecraft.client), written from the mod's calls.
// The position is in window pixels and is set by the host.
package net.minecraft.client;

public class MouseHandler {
    private double xpos;
    private double ypos;

    public double xpos() { return xpos; }

    public double ypos() { return ypos; }

    /** Host side: the cursor moved to (x, y) in window pixels. */
    public void setPos(double x, double y) {
        this.xpos = x;
        this.ypos = y;
    }
}
