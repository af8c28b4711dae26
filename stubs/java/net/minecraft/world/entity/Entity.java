package net.minecraft.world.entity;

/** Stand-in for Minecraft's entity: an id and a position. */
public class Entity {
    private static int nextId;
    private final int id = ++nextId;
    private double x;
    private double y;
    private double z;

    /** The entity's id in the level. */
    public int getId() {
        return id;
    }

    /** Moves the entity. */
    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** East-west position. */
    public double getX() {
        return x;
    }

    /** Height of the feet. */
    public double getY() {
        return y;
    }

    /** North-south position. */
    public double getZ() {
        return z;
    }
}
