package net.minecraft.world.phys;

/** Stand-in for Minecraft's vector of three doubles. */
public class Vec3 {
    /** East-west. */
    public final double x;
    /** Height. */
    public final double y;
    /** North-south. */
    public final double z;

    /** The point x, y, z. */
    public Vec3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
