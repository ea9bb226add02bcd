// Stand-in for Minecraft's PickaxeItem (host class): a tool correct for the blocks in the minecraft:mineable/pickaxe block tag (tool tiers are not kept).
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class PickaxeItem extends Item {
    private static final ResourceLocation MINEABLE = new ResourceLocation("minecraft", "mineable/pickaxe");

    public PickaxeItem(Item.Properties properties) {
        super(properties);
    }

    // isCorrectToolForDrops
    @Override
    public boolean m_8096_(BlockState state) {
        return TagLoader.ids("blocks", MINEABLE).contains(ForgeRegistries.BLOCKS.getKey(state.m_60734_()));
    }
}
