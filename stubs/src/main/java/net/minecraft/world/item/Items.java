// Stand-in for Minecraft's Items (host class): the vanilla items the mod and its tests use, registered under minecraft: ids.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

public final class Items {
    public static final Item f_41852_ = register("air", new BlockItem(Blocks.f_50016_, new Item.Properties()));
    public static final Item f_41832_ = item("gravel");
    public static final Item f_41830_ = item("sand");
    public static final Item f_42329_ = item("dirt");
    public static final Item f_41834_ = item("iron_ore");
    public static final Item f_151050_ = item("raw_iron");
    public static final Item f_42416_ = item("iron_ingot");
    public static final Item f_42484_ = item("flint");
    public static final Item f_41952_ = item("brown_mushroom");
    public static final Item f_41953_ = item("red_mushroom");
    public static final Item f_42093_ = item("mycelium");
    public static final Item f_42315_ = item("white_concrete_powder");
    public static final Item f_42246_ = item("white_concrete");
    public static final Item f_42398_ = item("stick");
    // used by the mod's compressing recipe data
    public static final Item CLAY_BALL = item("clay_ball");
    public static final Item SANDSTONE = item("sandstone");
    public static final Item f_42446_ = register("bucket", new Item(new Item.Properties().m_41487_(16)));
    public static final Item f_42447_ = register("water_bucket", new Item(new Item.Properties().m_41487_(1)));
    public static final Item f_42448_ = register("lava_bucket", new Item(new Item.Properties().m_41487_(1)));
    // iron_pickaxe: what a player mines with
    public static final Item f_42385_ = register("iron_pickaxe", new PickaxeItem(new Item.Properties().m_41487_(1)));
    public static final Item IRON_BLOCK = block("iron_block", Blocks.f_50075_);
    public static final Item CHEST = block("chest", Blocks.f_50087_);

    private Items() {}

    // Plain items; the block-backed ones whose blocks the stand-in world does not have stay plain items too
    private static Item item(String name) {
        return register(name, new Item(new Item.Properties()));
    }

    private static Item block(String name, Block block) {
        return register(name, new BlockItem(block, new Item.Properties()));
    }

    private static Item register(String name, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", name), item);
        return item;
    }
}
