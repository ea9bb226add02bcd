// Stand-in for Minecraft's InventoryMenu (host class): only its block-atlas texture id is used.
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;

public final class InventoryMenu {
    // BLOCK_ATLAS
    public static final ResourceLocation f_39692_ = new ResourceLocation("textures/atlas/blocks.png");

    private InventoryMenu() {}
}
