// Stand-in for Forge's FluidUtil: right-clicking a tank with a bucket fills or empties it.
package net.minecraftforge.fluids;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.IFluidHandler.FluidAction;
import net.minecraftforge.fluids.capability.IFluidHandlerItem;
import net.minecraftforge.fluids.capability.wrappers.FluidBucketWrapper;
import net.minecraftforge.registries.ForgeRegistries;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FluidUtil {
    public static boolean interactWithFluidHandler(@NotNull Player player, @NotNull InteractionHand hand,
            @NotNull Level level, @NotNull BlockPos pos, @Nullable Direction side) {
        BlockEntity be = level.m_7702_(pos);
        if (be == null) return false;
        IFluidHandler tank = be.getCapability(ForgeCapabilities.FLUID_HANDLER, side).orElse(null);
        if (tank == null) return false;
        ItemStack held = player.m_21120_(hand);
        if (held.m_41619_()) return false;

        // The container is simulated as a single item, as Forge does.
        IFluidHandlerItem container = getFluidHandler(held.m_255036_(1)).orElse(null);
        if (container == null) return false;
        ItemStack result = null;
        String sound = null;
        FluidStack moved = FluidStack.EMPTY;

        // First try to fill the container from the tank, then to empty it into the tank.
        FluidStack available = tank.drain(Integer.MAX_VALUE, FluidAction.SIMULATE);
        if (!available.isEmpty()) {
            int filled = container.fill(available, FluidAction.SIMULATE);
            if (filled > 0) {
                FluidStack drained = tank.drain(new FluidStack(available, filled), FluidAction.EXECUTE);
                container.fill(drained, FluidAction.EXECUTE);
                result = container.getContainer();
                sound = "item.bucket.fill";
                moved = drained;
            }
        }
        if (result == null) {
            FluidStack offered = container.drain(Integer.MAX_VALUE, FluidAction.SIMULATE);
            if (!offered.isEmpty()) {
                int accepted = tank.fill(offered, FluidAction.SIMULATE);
                if (accepted > 0) {
                    FluidStack drained = container.drain(accepted, FluidAction.EXECUTE);
                    if (!drained.isEmpty()) {
                        tank.fill(drained, FluidAction.EXECUTE);
                        result = container.getContainer();
                        sound = "item.bucket.empty";
                        moved = drained;
                    }
                }
            }
        }
        if (result == null) return false;

        playSound(level, pos, sound, ForgeRegistries.FLUIDS.getKey(moved.getFluid()).m_135815_());
        if (player.m_150110_().f_35937_) {
            // Creative players keep the held item; only the tank changed.
            return true;
        }
        if (held.m_41613_() == 1) {
            player.m_21008_(hand, result);
        } else {
            held.m_41774_(1);
            player.m_150109_().m_150079_(result);
            player.m_21008_(hand, held);
        }
        return true;
    }

    // Vanilla has a separate lava sound; other fluids use the plain bucket sound.
    private static void playSound(Level level, BlockPos pos, String sound, String fluidPath) {
        SoundEvent event = null;
        // The lava variant is chosen only when the moved fluid's id path is exactly lava; Forge
        // asks the fluid type for its bucket sound instead.
        if (fluidPath.equals("lava")) {
            event = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("minecraft", sound + "_lava"));
        }
        if (event == null) event = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("minecraft", sound));
        if (event != null) level.m_5594_(null, pos, event, SoundSource.BLOCKS, 1.0F, 1.0F);
    }

    // The item fluid capability Forge attaches to buckets.
    public static LazyOptional<IFluidHandlerItem> getFluidHandler(ItemStack stack) {
        // Only items that FluidBucketWrapper recognises as buckets get a handler here; Forge
        // returns whatever fluid-item capability the stack carries, so other fluid containers fail
        // here.
        if (stack.m_41619_() || !FluidBucketWrapper.isBucket(stack)) return LazyOptional.empty();
        return LazyOptional.of(() -> new FluidBucketWrapper(stack));
    }
}
