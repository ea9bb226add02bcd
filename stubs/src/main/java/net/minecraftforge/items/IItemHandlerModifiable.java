// Stand-in for Forge's IItemHandlerModifiable: an item handler whose slots can be set directly.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.NotNull;

public interface IItemHandlerModifiable extends IItemHandler {
    void setStackInSlot(int slot, @NotNull ItemStack stack);
}
