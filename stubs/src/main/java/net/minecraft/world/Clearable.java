// Stand-in for Minecraft's Clearable (host interface): something whose contents can be wiped.
package net.minecraft.world;

public interface Clearable {
    // clearContent
    void m_6211_();
}
