// Stand-in for Forge's FluidStack: a registered fluid and an amount in millibuckets (no NBT: the mod sets none).
package net.minecraftforge.fluids;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Unlike Forge's, this holds no NBT tag, so equality, packets and NBT cover only the fluid and the
 * amount.
 */
public class FluidStack {
    public static final FluidStack EMPTY = new FluidStack();

    // null only for EMPTY; the registry's default (minecraft:empty) is the empty fluid.
    private final Fluid fluid;
    private int amount;

    private FluidStack() {
        this.fluid = null;
    }

    public FluidStack(Fluid fluid, int amount) {
        if (fluid == null) throw new IllegalArgumentException("Cannot create a fluidstack from a null fluid");
        if (ForgeRegistries.FLUIDS.getKey(fluid) == null) {
            throw new IllegalArgumentException("Cannot create a fluidstack from an unregistered fluid");
        }
        this.fluid = fluid;
        this.amount = amount;
    }

    public FluidStack(FluidStack other, int amount) {
        this(other.getFluid(), amount);
    }

    private static Fluid emptyFluid() {
        return ForgeRegistries.FLUIDS.getValue(ForgeRegistries.FLUIDS.getDefaultKey());
    }

    public boolean isEmpty() {
        return fluid == null || amount <= 0
                || ForgeRegistries.FLUIDS.getDefaultKey().equals(ForgeRegistries.FLUIDS.getKey(fluid));
    }

    public Fluid getFluid() { return isEmpty() ? emptyFluid() : fluid; }
    public int getAmount() { return isEmpty() ? 0 : amount; }

    /**
     * Changes to EMPTY are dropped silently, so grow and shrink on it do nothing; Forge throws
     * IllegalStateException when the stack's fluid is the empty fluid.
     */
    public void setAmount(int amount) {
        // EMPTY is shared and stays empty.
        if (this != EMPTY) this.amount = amount;
    }

    public void grow(int n) { setAmount(amount + n); }
    public void shrink(int n) { setAmount(amount - n); }

    public Component getDisplayName() { return getFluid().getFluidType().getDescription(this); }

    public boolean isFluidEqual(FluidStack other) { return getFluid() == other.getFluid(); }

    public void writeToPacket(FriendlyByteBuf buf) {
        buf.m_130085_(ForgeRegistries.FLUIDS.getKey(getFluid()));
        buf.m_130130_(getAmount());
    }

    public static FluidStack readFromPacket(FriendlyByteBuf buf) {
        Fluid fluid = ForgeRegistries.FLUIDS.getValue(buf.m_130281_());
        int amount = buf.m_130242_();
        return fluid == null || amount <= 0 ? EMPTY : new FluidStack(fluid, amount);
    }

    public CompoundTag writeToNBT(CompoundTag nbt) {
        nbt.m_128359_("FluidName", ForgeRegistries.FLUIDS.getKey(getFluid()).toString());
        nbt.m_128405_("Amount", getAmount());
        return nbt;
    }

    public static FluidStack loadFluidStackFromNBT(CompoundTag nbt) {
        if (nbt == null || !nbt.m_128441_("FluidName")) return EMPTY;
        ResourceLocation id = new ResourceLocation(nbt.m_128461_("FluidName"));
        // Unknown ids would answer the default (empty fluid): both give EMPTY.
        if (!ForgeRegistries.FLUIDS.containsKey(id)) return EMPTY;
        FluidStack s = new FluidStack(ForgeRegistries.FLUIDS.getValue(id), nbt.m_128451_("Amount"));
        return s.isEmpty() ? EMPTY : s;
    }

    @Override
    public String toString() {
        return isEmpty() ? "FluidStack.EMPTY" : getAmount() + " " + ForgeRegistries.FLUIDS.getKey(fluid);
    }
}
