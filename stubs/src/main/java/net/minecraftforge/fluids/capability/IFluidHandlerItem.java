// Stand-in for Forge's IFluidHandlerItem: a fluid handler over an item, with the resulting container stack.
package net.minecraftforge.fluids.capability;

import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.NotNull;

public interface IFluidHandlerItem extends IFluidHandler {
    @NotNull ItemStack getContainer();
}
