// Stand-in for Minecraft's Block (host class): builds its state definition, keeps the default state, and finds its id and BlockItem through the registries.
package net.minecraft.world.level.block;

import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraftforge.registries.ForgeRegistries;
import org.jetbrains.annotations.Nullable;

public class Block extends BlockBehaviour implements ItemLike {
    // setBlock flags (UPDATE_NEIGHBORS, UPDATE_CLIENTS, UPDATE_ALL).
    public static final int f_152393_ = 1;
    public static final int f_152394_ = 2;
    public static final int f_152402_ = 3;

    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        // Like vanilla, the overridden m_7926_ runs here, before the subclass has set its fields.
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        this.f_49792_ = builder.create(BlockState::new);
        m_49959_(f_49792_.m_61090_());
    }

    /** createBlockStateDefinition: no properties by default. */
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
    }

    /** registerDefaultState */
    protected final void m_49959_(BlockState state) {
        this.defaultState = state;
    }

    /** defaultBlockState */
    public final BlockState m_49966_() {
        return defaultState;
    }

    /** getStateDefinition */
    public StateDefinition<Block, BlockState> m_49965_() {
        return f_49792_;
    }

    /** getStateForPlacement */
    @Nullable
    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_();
    }

    /** getDescriptionId: block.<namespace>.<path> from the registered id. */
    public String m_7705_() {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this);
        return id == null ? "block.unregistered" : "block." + id.m_135827_() + "." + id.m_135815_();
    }

    /** getName */
    public MutableComponent m_49954_() {
        return Component.m_237115_(m_7705_());
    }

    /** asItem: the BlockItem made for this block (air when it has none). */
    @Override
    public Item m_5456_() {
        Item item = Item.f_41373_.get(this);
        return item == null ? Items.f_41852_ : item;
    }

    /** appendHoverText */
    public void m_5871_(ItemStack stack, @Nullable BlockGetter level, List<Component> tooltip, TooltipFlag flag) {
    }

    @Override
    public String toString() {
        return "Block{" + ForgeRegistries.BLOCKS.getKey(this) + "}";
    }
}
