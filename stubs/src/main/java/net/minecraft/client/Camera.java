// Stand-in for Minecraft's Camera: only the world-space eye position, set by tests or the render harness.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    public Vec3 position = new Vec3(0, 0, 0);

    public Vec3 m_90583_() { return position; }
}
