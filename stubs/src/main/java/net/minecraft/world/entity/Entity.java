// Stand-in for Minecraft's Entity (host class): keeps level, position, yaw and the sneak flag.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class Entity {
    private Level level;
    protected double x, y, z;
    // yaw in degrees, 0 = facing south (+z), as in the game
    public float yRot;
    private boolean shiftKeyDown;

    protected Entity(Level level) {
        this.level = level;
    }

    // level()
    public Level m_9236_() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    // isShiftKeyDown
    public boolean m_6144_() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean sneaking) {
        shiftKeyDown = sneaking;
    }

    // distanceToSqr(x, y, z)
    public double m_20275_(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }
}
