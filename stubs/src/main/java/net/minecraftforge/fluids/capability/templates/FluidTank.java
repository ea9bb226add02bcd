// Stand-in for Forge's FluidTank: one tank of a capacity that fills, drains and saves to NBT.
package net.minecraftforge.fluids.capability.templates;

import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import org.jetbrains.annotations.NotNull;

/**
 * Unlike Forge's, there is no validator constructor and no setFluid, setCapacity or getSpace.
 */
public class FluidTank implements IFluidHandler {
    protected FluidStack fluid = FluidStack.EMPTY;
    protected int capacity;

    public FluidTank(int capacity) { this.capacity = capacity; }

    public @NotNull FluidStack getFluid() { return fluid; }
    public int getFluidAmount() { return fluid.getAmount(); }
    public int getCapacity() { return capacity; }
    public boolean isEmpty() { return fluid.isEmpty(); }

    @Override public int getTanks() { return 1; }
    @Override public @NotNull FluidStack getFluidInTank(int tank) { return getFluid(); }
    @Override public int getTankCapacity(int tank) { return capacity; }
    // Every fluid is accepted: the stand-in has no validator.
    @Override public boolean isFluidValid(int tank, @NotNull FluidStack stack) { return true; }

    @Override
    public int fill(FluidStack resource, FluidAction action) {
        if (resource.isEmpty() || !isFluidValid(0, resource)) return 0;
        if (fluid.isEmpty()) {
            int n = Math.min(capacity, resource.getAmount());
            if (action.execute() && n > 0) {
                fluid = new FluidStack(resource, n);
                onContentsChanged();
            }
            return n;
        }
        if (!fluid.isFluidEqual(resource)) return 0;
        int n = Math.min(capacity - fluid.getAmount(), resource.getAmount());
        if (action.execute() && n > 0) {
            fluid.grow(n);
            onContentsChanged();
        }
        return Math.max(n, 0);
    }

    @Override
    public @NotNull FluidStack drain(FluidStack resource, FluidAction action) {
        if (resource.isEmpty() || !resource.isFluidEqual(fluid)) return FluidStack.EMPTY;
        return drain(resource.getAmount(), action);
    }

    @Override
    public @NotNull FluidStack drain(int maxDrain, FluidAction action) {
        int n = Math.min(maxDrain, fluid.getAmount());
        if (n <= 0) return FluidStack.EMPTY;
        FluidStack out = new FluidStack(fluid, n);
        if (action.execute()) {
            fluid.shrink(n);
            if (fluid.isEmpty()) fluid = FluidStack.EMPTY;
            onContentsChanged();
        }
        return out;
    }

    protected void onContentsChanged() {}

    public CompoundTag writeToNBT(CompoundTag nbt) {
        fluid.writeToNBT(nbt);
        return nbt;
    }

    public FluidTank readFromNBT(CompoundTag nbt) {
        fluid = FluidStack.loadFluidStackFromNBT(nbt);
        return this;
    }
}
