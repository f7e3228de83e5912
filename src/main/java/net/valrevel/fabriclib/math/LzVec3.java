/*
 * Wraps a Minecraft Vec3 in a value type whose arithmetic methods return a new wrapper around
 * whatever Vec3 the underlying call produces. Most lengths, products and normalization delegate to
 * Vec3, while squaredDistanceTo and lerp compute per component from x(), y() and z(). mc() hands
 * out the wrapped Vec3 itself, and equals and hashCode follow it.
 */
package net.valrevel.fabriclib.math;

import net.minecraft.world.phys.Vec3;

/**
 * An immutable 3-component vector of doubles, backed by
 * {@link net.minecraft.world.phys.Vec3}. Value semantics: every arithmetic method returns a new
 * {@code LzVec3}. Unpack via {@link #x()}, {@link #y()}, {@link #z()}, or get the wrapped
 * vector via {@link #mc()}.
 */
public final class LzVec3 {
    private final Vec3 vec;

    public LzVec3(Vec3 vec) {
        // Stores the given Vec3 as is; both this constructor and of(Vec3) share the caller's
        // instance rather than copying it.
        this.vec = vec;
    }

    // ==================== Construction ====================

    public static LzVec3 of(double x, double y, double z) {
        return new LzVec3(new Vec3(x, y, z));
    }

    public static LzVec3 of(Vec3 vec) {
        return new LzVec3(vec);
    }

    public static LzVec3 zero() {
        // Reuses the shared Vec3.ZERO constant, so every zero() result wraps the same instance.
        return new LzVec3(Vec3.ZERO);
    }

    // ==================== Accessors ====================

    public double x() { return vec.x; }
    public double y() { return vec.y; }
    public double z() { return vec.z; }

    // ==================== Arithmetic ====================

    public LzVec3 add(double dx, double dy, double dz) {
        return new LzVec3(vec.add(dx, dy, dz));
    }

    public LzVec3 add(LzVec3 other) {
        return new LzVec3(vec.add(other.vec));
    }

    public LzVec3 subtract(LzVec3 other) {
        return new LzVec3(vec.subtract(other.vec));
    }

    public LzVec3 scale(double factor) {
        return new LzVec3(vec.scale(factor));
    }

    public LzVec3 normalize() {
        return new LzVec3(vec.normalize());
    }

    // ==================== Length / distance ====================

    public double length() {
        return vec.length();
    }

    public double squaredLength() {
        return vec.lengthSqr();
    }

    public double distanceTo(LzVec3 other) {
        return vec.distanceTo(other.vec);
    }

    public double squaredDistanceTo(LzVec3 other) {
        // Computed per component rather than through Vec3; for example, (1,2,3) to (4,6,3) gives 9
        // + 16 + 0 = 25.
        double dx = x() - other.x();
        double dy = y() - other.y();
        double dz = z() - other.z();
        return dx * dx + dy * dy + dz * dz;
    }

    // ==================== Products ====================

    public double dot(LzVec3 other) {
        return vec.dot(other.vec);
    }

    public LzVec3 cross(LzVec3 other) {
        return new LzVec3(vec.cross(other.vec));
    }

    public LzVec3 lerp(LzVec3 other, double t) {
        // t = 0 yields this vector's coordinates and t = 1 yields other's; t is not clamped, so t
        // = 2 from (0,0,0) to (1,0,0) gives (2,0,0).
        return LzVec3.of(
                x() + (other.x() - x()) * t,
                y() + (other.y() - y()) * t,
                z() + (other.z() - z()) * t
        );
    }

    // ==================== Interop + identity ====================

    public Vec3 mc() {
        return vec;
    }

    @Override
    public String toString() {
        return "(" + x() + ", " + y() + ", " + z() + ")";
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashCode both defer to the wrapped Vec3, which keeps the two consistent.
        return o instanceof LzVec3 other && vec.equals(other.vec);
    }

    @Override
    public int hashCode() {
        return vec.hashCode();
    }
}
