// Stand-in for Mekanism's IGasHandler: per-tank gas access plus the tank-less defaults pipes call.
package mekanism.api.chemical.gas;

import mekanism.api.Action;

public interface IGasHandler {
    int getTanks();

    GasStack getChemicalInTank(int tank);

    void setChemicalInTank(int tank, GasStack stack);

    long getTankCapacity(int tank);

    boolean isValid(int tank, GasStack stack);

    GasStack insertChemical(int tank, GasStack stack, Action action);

    GasStack extractChemical(int tank, long amount, Action action);

    default GasStack getEmptyStack() {
        return GasStack.EMPTY;
    }

    // Returns what was not taken: tanks already holding this gas first, then empty ones.
    default GasStack insertChemical(GasStack stack, Action action) {
        int tanks = getTanks();
        if (tanks == 1) {
            return insertChemical(0, stack, action);
        }
        GasStack rest = stack;
        for (int pass = 0; pass < 2 && !rest.isEmpty(); pass++) {
            for (int i = 0; i < tanks && !rest.isEmpty(); i++) {
                GasStack held = getChemicalInTank(i);
                if (pass == 0 ? !held.isEmpty() && held.isTypeEqual(rest) : held.isEmpty()) {
                    rest = insertChemical(i, rest, action);
                }
            }
        }
        return rest;
    }

    // Takes up to amount of the first gas found, from every tank holding that gas.
    default GasStack extractChemical(long amount, Action action) {
        for (int i = 0; i < getTanks(); i++) {
            GasStack held = getChemicalInTank(i);
            if (!held.isEmpty()) {
                return extractChemical(new GasStack(held, amount), action);
            }
        }
        return GasStack.EMPTY;
    }

    default GasStack extractChemical(GasStack stack, Action action) {
        if (stack.isEmpty()) {
            return GasStack.EMPTY;
        }
        long taken = 0;
        for (int i = 0; i < getTanks() && taken < stack.getAmount(); i++) {
            if (getChemicalInTank(i).isTypeEqual(stack)) {
                taken += extractChemical(i, stack.getAmount() - taken, action).getAmount();
            }
        }
        return taken == 0 ? GasStack.EMPTY : new GasStack(stack, taken);
    }
}
