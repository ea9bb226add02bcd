package com.quavomex.industrialfurnace.compat.ae2;

import com.quavomex.industrialfurnace.IndustrialFurnace;
import com.quavomex.industrialfurnace.content.PortBlock;
import com.quavomex.industrialfurnace.content.PortKind;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.RegistryObject;

import org.jetbrains.annotations.Nullable;

/**
 * Applied Energistics 2 integration.
 *
 * <p><b>ME Input Bus</b> — pattern bus: 9 encoded-pattern slots offered to AE2
 * autocrafting (via the {@code ICraftingProvider} service), which pushes the
 * item ingredients into the bus's 9 item slots.
 *
 * <p><b>ME Output Bus</b> — pushes the bus's items into the AE2 network every
 * 10 ticks.
 */
public final class AeCompat {

    /**
     * These stay null until register() runs, so nothing may read them before that.
     */
    public static RegistryObject<PortBlock> ME_INPUT_BUS;
    public static RegistryObject<PortBlock> ME_OUTPUT_BUS;
    public static RegistryObject<BlockEntityType<MeBusBlockEntity>> ME_BUS_BE;

    private AeCompat() {}

    public static void register() {
        // The blocks are registered first because the item and block-entity suppliers below call
        // ME_INPUT_BUS.get() and ME_OUTPUT_BUS.get().
        ME_INPUT_BUS = IndustrialFurnace.BLOCKS.register("me_input_bus",
                () -> new MeBusBlock(PortKind.ME_INPUT));
        ME_OUTPUT_BUS = IndustrialFurnace.BLOCKS.register("me_output_bus",
                () -> new MeBusBlock(PortKind.ME_OUTPUT));
        IndustrialFurnace.ITEMS.register("me_input_bus",
                () -> new BlockItem(ME_INPUT_BUS.get(), new Item.Properties()));
        IndustrialFurnace.ITEMS.register("me_output_bus",
                () -> new BlockItem(ME_OUTPUT_BUS.get(), new Item.Properties()));
        // One block entity type serves both buses. MeBusBlockEntity tells them apart by kind().
        ME_BUS_BE = IndustrialFurnace.BLOCK_ENTITIES.register("me_bus",
                () -> BlockEntityType.Builder.m_155273_(MeBusBlockEntity::new,
                        ME_INPUT_BUS.get(), ME_OUTPUT_BUS.get()).m_58966_(null));
    }

    /** PortBlock variant bound to the AE2-aware block entity (and its AE2 ticker). */
    static class MeBusBlock extends PortBlock {

        MeBusBlock(PortKind kind) {
            super(kind);
        }

        @Override
        public BlockEntity m_142194_(BlockPos pos, BlockState state) {
            // Both bus kinds get a MeBusBlockEntity, so both carry a grid node.
            return new MeBusBlockEntity(pos, state);
        }

        @Override
        @Nullable
        public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(
                Level level, BlockState state, BlockEntityType<T> type) {
            // A ticker is returned only for ME_BUS_BE and only when f_46443_ is false. Input buses
            // still tick, but meTick returns early for them.
            if (!level.f_46443_ && type == ME_BUS_BE.get()) {
                return (lvl, pos, st, be) -> ((MeBusBlockEntity) be).meTick();
            }
            return null;
        }
    }
}
