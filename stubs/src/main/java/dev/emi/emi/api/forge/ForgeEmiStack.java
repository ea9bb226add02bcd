// Stand-in for EMI's ForgeEmiStack: turns a Forge FluidStack into an EMI fluid stack (amount in mB; the stand-in FluidStack carries no NBT).
package dev.emi.emi.api.forge;

import dev.emi.emi.api.stack.EmiStack;

import net.minecraftforge.fluids.FluidStack;

public final class ForgeEmiStack {
    private ForgeEmiStack() {}

    public static EmiStack of(FluidStack stack) {
        return EmiStack.of(stack.getFluid(), stack.getAmount());
    }
}
