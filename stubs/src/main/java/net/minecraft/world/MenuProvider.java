// Stand-in for Minecraft's MenuProvider (host interface): a named menu factory (block entities that open a screen).
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

public interface MenuProvider extends MenuConstructor {
    // getDisplayName: the screen title
    Component m_5446_();
}
