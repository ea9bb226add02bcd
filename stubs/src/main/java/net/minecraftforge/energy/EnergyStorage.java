// Stand-in for Forge's EnergyStorage: a plain FE buffer with capacity and per-call transfer limits.
package net.minecraftforge.energy;

/**
 * Unlike Forge's, this has only the three-argument constructor, energy always starts at zero, and
 * there is no NBT serialization.
 */
public class EnergyStorage implements IEnergyStorage {
    protected int energy;
    protected int capacity;
    protected int maxReceive;
    protected int maxExtract;

    public EnergyStorage(int capacity, int maxReceive, int maxExtract) {
        this.capacity = capacity;
        this.maxReceive = maxReceive;
        this.maxExtract = maxExtract;
    }

    @Override
    public int receiveEnergy(int maxReceive, boolean simulate) {
        if (!canReceive()) return 0;
        int r = Math.min(capacity - energy, Math.min(this.maxReceive, maxReceive));
        if (!simulate) energy += r;
        return r;
    }

    @Override
    public int extractEnergy(int maxExtract, boolean simulate) {
        if (!canExtract()) return 0;
        int e = Math.min(energy, Math.min(this.maxExtract, maxExtract));
        if (!simulate) energy -= e;
        return e;
    }

    @Override public int getEnergyStored() { return energy; }
    @Override public int getMaxEnergyStored() { return capacity; }
    @Override public boolean canExtract() { return maxExtract > 0; }
    @Override public boolean canReceive() { return maxReceive > 0; }
}
