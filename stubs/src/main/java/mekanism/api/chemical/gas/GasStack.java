// Stand-in for Mekanism's GasStack: a registered gas with an amount; empty for the empty gas or amount <= 0.
package mekanism.api.chemical.gas;

import mekanism.api.MekanismAPI;

import net.minecraft.resources.ResourceLocation;

public final class GasStack {
    public static final GasStack EMPTY = new GasStack(MekanismAPI.EMPTY_GAS, 0);

    private final Gas gas;
    private final long amount;

    public GasStack(Gas gas, long amount) {
        // Like Mekanism: a stack may only refer to a registered gas.
        if (gas == null || gas.getRegistryName() == null) {
            throw new IllegalArgumentException("gas is not registered: " + gas);
        }
        this.gas = gas;
        this.amount = amount;
    }

    public GasStack(GasStack type, long amount) {
        this(type.gas, amount);
    }

    public boolean isEmpty() {
        return gas.isEmptyType() || amount <= 0;
    }

    public long getAmount() {
        return isEmpty() ? 0 : amount;
    }

    public Gas getType() {
        return isEmpty() ? MekanismAPI.EMPTY_GAS : gas;
    }

    public ResourceLocation getTypeRegistryName() {
        return getType().getRegistryName();
    }

    public boolean isTypeEqual(GasStack other) {
        return getType() == other.getType();
    }

    @Override
    public String toString() {
        return getAmount() + " mB " + getTypeRegistryName();
    }
}
