// Stand-in for Mojang's PoseStack: keeps a real stack of JOML pose/normal matrices (translate, scale, rotate, push, pop).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.addLast(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void m_85837_(double x, double y, double z) { m_252880_((float) x, (float) y, (float) z); }

    public void m_252880_(float x, float y, float z) { poses.getLast().pose.translate(x, y, z); }

    public void m_85841_(float x, float y, float z) {
        Pose p = poses.getLast();
        p.pose.scale(x, y, z);
        if (x == y && y == z) {
            // uniform: only a negative scale flips the normals
            if (x < 0) p.normal.scale(-1);
        } else {
            float ix = 1f / x, iy = 1f / y, iz = 1f / z;
            float k = (float) Math.cbrt(x * y * z);
            p.normal.scale(k * ix, k * iy, k * iz);
        }
    }

    public void m_252781_(Quaternionf q) {
        Pose p = poses.getLast();
        p.pose.rotate(q);
        p.normal.rotate(q);
    }

    public void m_85836_() {
        Pose p = poses.getLast();
        poses.addLast(new Pose(new Matrix4f(p.pose), new Matrix3f(p.normal)));
    }

    public void m_85849_() {
        if (poses.size() == 1) throw new IllegalStateException("Pose stack underflow");
        poses.removeLast();
    }

    public Pose m_85850_() { return poses.getLast(); }

    /** Host: true when only the base entry is left (the game checks this after each frame). */
    public boolean clear() { return poses.size() == 1; }

    /** Host: number of pushed entries above the base. */
    public int depth() { return poses.size() - 1; }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f m_252922_() { return pose; }

        public Matrix3f m_252943_() { return normal; }
    }
}
