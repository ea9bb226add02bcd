// Stand-in for EMI's fluid stack: keeps the fluid, its NBT and the amount in mB.
package dev.emi.emi.api.stack;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.registries.ForgeRegistries;

public class FluidEmiStack extends EmiStack {
    private final Fluid fluid;
    private final CompoundTag nbt;

    public FluidEmiStack(Fluid fluid, CompoundTag nbt, long amount) {
        this.fluid = fluid;
        this.nbt = nbt;
        this.amount = amount;
    }

    public Fluid getFluid() {
        return fluid;
    }

    @Override
    public EmiStack copy() {
        return new FluidEmiStack(fluid, nbt, amount).setChance(chance);
    }

    @Override
    public boolean isEmpty() {
        return amount <= 0;
    }

    @Override
    public CompoundTag getNbt() {
        return nbt;
    }

    @Override
    public Object getKey() {
        return fluid;
    }

    @Override
    public ResourceLocation getId() {
        return ForgeRegistries.FLUIDS.getKey(fluid);
    }

    @Override
    public Component getName() {
        return fluid.getFluidType().getDescription();
    }

    @Override
    public List<Component> getTooltipText() {
        return List.of(getName(), Component.m_237113_(amount + " mB"));
    }

    @Override
    public List<ClientTooltipComponent> getTooltip() {
        return getTooltipText().stream().map(c -> ClientTooltipComponent.m_169948_(c.m_7532_())).toList();
    }

    // The fluid sprite would need the fluid's client texture, which the stand-in does not model.
    @Override
    public void render(GuiGraphics draw, int x, int y, float delta, int flags) {
    }
}
