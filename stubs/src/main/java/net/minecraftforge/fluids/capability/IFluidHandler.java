// Stand-in for Forge's IFluidHandler: the seven-method fluid capability interface.
package net.minecraftforge.fluids.capability;

import net.minecraftforge.fluids.FluidStack;
import org.jetbrains.annotations.NotNull;

public interface IFluidHandler {
    enum FluidAction {
        EXECUTE, SIMULATE;

        public boolean execute() { return this == EXECUTE; }
        public boolean simulate() { return this == SIMULATE; }
    }

    int getTanks();
    @NotNull FluidStack getFluidInTank(int tank);
    int getTankCapacity(int tank);
    boolean isFluidValid(int tank, @NotNull FluidStack stack);
    int fill(FluidStack resource, FluidAction action);
    @NotNull FluidStack drain(FluidStack resource, FluidAction action);
    @NotNull FluidStack drain(int maxDrain, FluidAction action);
}
