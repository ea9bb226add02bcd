// Stand-in for Minecraft's BlockEntityRenderers: the provider map Forge's RegisterRenderers fills, instantiated on every resource load.
package net.minecraft.client.renderer.blockentity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BlockEntityRenderers {
    private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> PROVIDERS = new HashMap<>();

    private BlockEntityRenderers() {}

    /** Host: what Forge's registerBlockEntityRenderer forwards to. */
    public static <T extends BlockEntity> void register(BlockEntityType<? extends T> type, BlockEntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
    }

    /** Host: fresh renderer instances, one per registered type. */
    public static Map<BlockEntityType<?>, BlockEntityRenderer<?>> createRenderers(BlockEntityRendererProvider.Context ctx) {
        Map<BlockEntityType<?>, BlockEntityRenderer<?>> m = new HashMap<>();
        PROVIDERS.forEach((type, p) -> m.put(type, p.m_173570_(ctx)));
        return m;
    }
}
