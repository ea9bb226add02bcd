// Stand-in for Minecraft's Blocks (host class): the few vanilla blocks the mod and its tests use, registered under minecraft: ids.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.ForgeRegistries;

public class Blocks {
    /** AIR */
    public static final Block f_50016_ = register("air", new AirBlock(BlockBehaviour.Properties.m_284310_().m_60955_()));
    /** IRON_BLOCK */
    public static final Block f_50075_ = register("iron_block", new Block(BlockBehaviour.Properties.m_284310_().m_60913_(5.0F, 6.0F).m_60918_(SoundType.f_56743_)));
    /** CHEST */
    public static final Block f_50087_ = register("chest", new ChestBlock(BlockBehaviour.Properties.m_284310_().m_60913_(2.5F, 2.5F)));

    static {
        // The chest's block entity type belongs with the chest (vanilla registers it in BlockEntityType).
        ForgeRegistries.BLOCK_ENTITY_TYPES.register(new ResourceLocation("minecraft", "chest"), BlockEntityType.f_58918_);
    }

    private static Block register(String path, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", path), block);
        return block;
    }
}
