// Stand-in for Mojang's Lighting: records which GUI lighting mode was set (3d or flat).
package com.mojang.blaze3d.platform;

import net.minecraft.client.DrawLog;

public final class Lighting {
    private Lighting() {}

    public static void m_84931_() { DrawLog.add("STATE", "lighting", "3d"); }

    public static void m_84930_() { DrawLog.add("STATE", "lighting", "flat"); }
}
