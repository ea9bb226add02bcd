// Stand-in for EMI's EmiStack: one displayable thing (item, fluid, gas...) with amount and chance; equal by key and NBT.
package dev.emi.emi.api.stack;

import java.util.List;
import java.util.Objects;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Compared with EMI's class, this stub has no item-stack, remainder or comparison accessors. A
 * stack here holds only a key, optional NBT, an amount and a chance.
 */
public abstract class EmiStack implements EmiIngredient {
    public static final EmiStack EMPTY = new Empty();

    protected long amount = 1;
    protected float chance = 1;

    @Override
    public List<EmiStack> getEmiStacks() {
        return List.of(this);
    }

    @Override
    public long getAmount() {
        return amount;
    }

    @Override
    public EmiStack setAmount(long amount) {
        this.amount = amount;
        return this;
    }

    @Override
    public float getChance() {
        return chance;
    }

    @Override
    public EmiStack setChance(float chance) {
        this.chance = chance;
        return this;
    }

    @Override
    public abstract EmiStack copy();

    @Override
    public abstract boolean isEmpty();

    public abstract CompoundTag getNbt();

    public abstract Object getKey();

    public abstract ResourceLocation getId();

    public abstract Component getName();

    public abstract List<Component> getTooltipText();

    // Only a remainder line in real EMI; the stand-in has no remainders, so nothing.
    @Override
    public List<ClientTooltipComponent> getTooltip() {
        return List.of();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EmiStack s && Objects.equals(getKey(), s.getKey()) && Objects.equals(getNbt(), s.getNbt());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getKey());
    }

    @Override
    public String toString() {
        CompoundTag nbt = getNbt();
        return getId() + (nbt == null ? "" : nbt.toString()) + " x" + amount;
    }

    public static EmiStack of(ItemStack stack) {
        return stack == null || stack.m_41619_() ? EMPTY : new ItemEmiStack(stack, stack.m_41613_());
    }

    public static EmiStack of(ItemLike item) {
        return of(item, 1);
    }

    public static EmiStack of(ItemLike item, long amount) {
        return of(new ItemStack(item)).setAmount(amount);
    }

    public static EmiStack of(Fluid fluid, long amount) {
        return of(fluid, null, amount);
    }

    // The fluid registry's default entry is the empty fluid, which has no stack.
    public static EmiStack of(Fluid fluid, CompoundTag nbt, long amount) {
        var reg = ForgeRegistries.FLUIDS;
        if (fluid == null || fluid == reg.getValue(reg.getDefaultKey())) {
            return EMPTY;
        }
        return new FluidEmiStack(fluid, nbt, amount);
    }

    // Immutable: amount and chance never change, so it is safe to share as a slot's content.
    private static final class Empty extends EmiStack {
        private static final ResourceLocation ID = new ResourceLocation("emi", "empty");

        Empty() {
            this.amount = 0;
        }

        @Override public EmiStack setAmount(long amount) { return this; }
        @Override public EmiStack setChance(float chance) { return this; }
        @Override public EmiStack copy() { return this; }
        @Override public boolean isEmpty() { return true; }
        @Override public CompoundTag getNbt() { return null; }
        @Override public Object getKey() { return this; }
        @Override public ResourceLocation getId() { return ID; }
        @Override public Component getName() { return Component.m_237119_(); }
        @Override public List<Component> getTooltipText() { return List.of(); }
        @Override public void render(GuiGraphics draw, int x, int y, float delta, int flags) { }
    }
}
