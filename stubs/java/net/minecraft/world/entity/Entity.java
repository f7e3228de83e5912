// Stand-in for the game's entity base class (net.minecraft.world.entity), written from the mod's calls.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private final int id = NEXT_ID.getAndIncrement();
    private final UUID uuid;
    private float yRot;
    private float xRot;

    protected Entity(UUID uuid) {
        this.uuid = uuid;
    }

    public int getId() { return id; }

    public UUID getUUID() { return uuid; }

    public float getYRot() { return yRot; }

    public void setYRot(float yRot) { this.yRot = yRot; }

    public float getXRot() { return xRot; }

    /** Pitch, kept within -90..90 degrees. */
    public void setXRot(float xRot) { this.xRot = Math.max(-90.0f, Math.min(90.0f, xRot)); }
}
