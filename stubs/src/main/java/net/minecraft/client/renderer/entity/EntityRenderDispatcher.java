// Stand-in for Minecraft's EntityRenderDispatcher: only the camera orientation, settable by tests (default identity).
package net.minecraft.client.renderer.entity;

import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    public Quaternionf cameraOrientation = new Quaternionf();

    public Quaternionf m_253208_() { return cameraOrientation; }
}
