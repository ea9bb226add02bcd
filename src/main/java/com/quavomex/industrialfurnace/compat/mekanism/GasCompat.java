/*
 * Bridges a GasTank to Mekanism's gas handler capability. isGasCapability lets a caller test a
 * requested capability by identity, and handlerFor wraps the tank in a lazily created Handler.
 * Handler turns the tank's registry id and amount into GasStack values and sends inserts through
 * tank.fill. It exposes a single tank that accepts gas but gives none back.
 */
package com.quavomex.industrialfurnace.compat.mekanism;

import com.quavomex.industrialfurnace.content.GasTank;

import mekanism.api.Action;
import mekanism.api.MekanismAPI;
import mekanism.api.chemical.gas.Gas;
import mekanism.api.chemical.gas.GasStack;
import mekanism.api.chemical.gas.IGasHandler;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;

/**
 * The Mekanism gas bridge. Everything that names a Mekanism class lives
 * here; {@link GasTank} stays Mekanism-free and stores gases by their
 * registry id.
 */
public final class GasCompat {
    /**
     * The capability token resolves to the IGasHandler capability, which isGasCapability compares
     * by identity.
     */
    private static final Capability<IGasHandler> GAS_HANDLER =
            CapabilityManager.get(new CapabilityToken<>() {});

    private GasCompat() {}

    public static boolean isGasCapability(Capability<?> cap) {
        return cap == GAS_HANDLER;
    }

    public static LazyOptional<?> handlerFor(GasTank tank) {
        // The Handler keeps no state of its own and reads the tank on every call, so it always
        // reflects the tank's current contents.
        return LazyOptional.of(() -> new Handler(tank));
    }

    private record Handler(GasTank tank) implements IGasHandler {
        private GasStack stack() {
            ResourceLocation id = tank.gas();
            // A null id, an unregistered id or Mekanism's empty gas type all read as an empty
            // stack.
            Gas gas = id == null ? null : MekanismAPI.gasRegistry().getValue(id);
            return gas == null || gas.isEmptyType() ? GasStack.EMPTY : new GasStack(gas, tank.amount());
        }

        public int getTanks() {
            // There is one tank, and every method ignores tankIndex.
            return 1;
        }

        @Override
        public GasStack getChemicalInTank(int tankIndex) {
            return stack();
        }

        public long getTankCapacity(int tankIndex) {
            return tank.capacity();
        }

        @Override
        public boolean isValid(int tankIndex, GasStack gas) {
            // Any gas passes this check; whether it fits is left to tank.fill.
            return true;
        }

        @Override
        public void setChemicalInTank(int tankIndex, GasStack gas) {
            // An empty stack clears the tank by passing a null id.
            tank.set(gas.isEmpty() ? null : gas.getTypeRegistryName(), gas.getAmount());
        }

        @NotNull
        @Override
        public GasStack insertChemical(int tankIndex, GasStack gas, Action action) {
            // Every insert goes into the single tank; what it doesn't take is returned.
            if (gas.isEmpty()) {
                return GasStack.EMPTY;
            }
            // The simulate flag goes straight to the tank, so a simulated insert reports the
            // result without changing it; if 1000 units are offered and 600 are accepted, a stack
            // of 400 of the same gas comes back.
            long accepted = tank.fill(gas.getTypeRegistryName(), gas.getAmount(), action.simulate());
            return accepted >= gas.getAmount() ? GasStack.EMPTY
                    : new GasStack(gas, gas.getAmount() - accepted);
        }

        @NotNull
        @Override
        public GasStack extractChemical(int tankIndex, long amount, Action action) {
            // Insert-only: pipes can feed the tank but never extract from it.
            return GasStack.EMPTY;
        }
    }
}
