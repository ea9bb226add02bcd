// Stand-in for Minecraft's Item (host class): an item type with a max stack size; its id comes from the item registry.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;
import org.jetbrains.annotations.Nullable;

public class Item implements ItemLike {
    // BY_BLOCK: each block's item, filled by BlockItem; Block.asItem reads it
    public static final Map<Block, Item> f_41373_ = new HashMap<>();

    private final int maxStackSize;

    public Item(Item.Properties properties) {
        maxStackSize = properties.maxStackSize;
    }

    // useOn: nothing by default
    public InteractionResult m_6225_(UseOnContext context) {
        return InteractionResult.PASS;
    }

    // isCorrectToolForDrops: only tools are
    public boolean m_8096_(net.minecraft.world.level.block.state.BlockState state) {
        return false;
    }

    // appendHoverText: no extra lines by default
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> lines, TooltipFlag flag) {
    }

    // "item.<ns>.<path>" from the registry id
    public String getDescriptionId() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return id == null ? "item.unregistered" : "item." + id.m_135827_() + "." + id.m_135815_();
    }

    // getDescription: the translatable name
    public Component m_41466_() {
        return Component.m_237115_(getDescriptionId());
    }

    // getMaxStackSize
    public int m_41459_() {
        return maxStackSize;
    }

    // asItem
    @Override
    public Item m_5456_() {
        return this;
    }

    @Override
    public String toString() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return id == null ? super.toString() : id.m_135815_();
    }

    public static class Properties {
        int maxStackSize = 64;

        // stacksTo
        public Item.Properties m_41487_(int max) {
            maxStackSize = max;
            return this;
        }
    }
}
