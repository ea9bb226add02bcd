// Stand-in for Minecraft's BlockItem (host class): the item that places a block; it becomes the block's asItem().
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        // vanilla links the pair when the item registers; one item per block either way
        f_41373_.put(block, this);
    }

    // getBlock
    public Block m_40614_() {
        return block;
    }

    // appendHoverText: the block's own lines
    @Override
    public void m_7373_(ItemStack stack, @org.jetbrains.annotations.Nullable net.minecraft.world.level.Level level, java.util.List<net.minecraft.network.chat.Component> lines, TooltipFlag flag) {
        block.m_5871_(stack, level, lines, flag);
    }

    // A block item is named by its block's key ("block.<ns>.<path>")
    @Override
    public String getDescriptionId() {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(block);
        return id == null ? "block.unregistered" : "block." + id.m_135827_() + "." + id.m_135815_();
    }
}
