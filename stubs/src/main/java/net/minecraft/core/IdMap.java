// Stand-in for Minecraft's IdMap (host interface): numeric ids of registered values, the same on both sides of the JVM.
package net.minecraft.core;

import org.jetbrains.annotations.Nullable;

public interface IdMap<T> {
    int m_7447_(T value);

    @Nullable T m_7942_(int id);
}
