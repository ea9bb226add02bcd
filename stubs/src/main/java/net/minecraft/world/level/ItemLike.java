// Stand-in for Minecraft's ItemLike (host interface): anything that names an item (blocks, items).
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item m_5456_();
}
