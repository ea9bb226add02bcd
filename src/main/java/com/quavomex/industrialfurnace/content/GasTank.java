/*
 * Holds a single gas, identified by a ResourceLocation, up to a fixed capacity. fill and drain
 * work out the amount first, and change state and run onChange only when not simulating and the
 * amount is positive. set replaces the content and always runs onChange. save and load pass the
 * content through a CompoundTag, and load does not run onChange.
 */
package com.quavomex.industrialfurnace.content;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class GasTank {

    private final long capacity;
    private final Runnable onChange;
    @Nullable
    private ResourceLocation gas;
    private long amount;

    public GasTank(long capacity, Runnable onChange) {
        this.capacity = capacity;
        this.onChange = onChange;
    }

    @Nullable
    public ResourceLocation gas() {
        // Reports null whenever amount is 0, so an empty tank never shows a gas id.
        return amount > 0 ? gas : null;
    }

    public long amount() {
        return amount;
    }

    public long capacity() {
        return capacity;
    }

    public long fill(ResourceLocation id, long toAdd, boolean simulate) {
        // A non-empty tank takes only its current gas, while an empty tank takes any id. Example:
        // with capacity 16000 holding 15000, a fill of 3000 of the same gas accepts 1000.
        if (toAdd <= 0 || (amount > 0 && !id.equals(gas))) {
            return 0;
        }
        long accepted = Math.min(toAdd, capacity - amount);
        if (!simulate && accepted > 0) {
            gas = id;
            amount += accepted;
            onChange.run();
        }
        return accepted;
    }

    public long drain(long toTake, boolean simulate) {
        long taken = Math.min(toTake, amount);
        if (!simulate && taken > 0) {
            amount -= taken;
            if (amount == 0) {
                // Clearing the id at zero lets the next fill start a different gas.
                gas = null;
            }
            onChange.run();
        }
        return taken;
    }

    /** Replaces the tank's content wholesale. */
    public void set(@Nullable ResourceLocation id, long newAmount) {
        gas = newAmount > 0 ? id : null;
        // A null id or a non-positive amount empties the tank, and larger amounts are cut to
        // capacity.
        amount = gas == null ? 0 : Math.min(capacity, newAmount);
        onChange.run();
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        // An empty tank saves an empty tag, which load reads back as empty.
        if (gas() != null) {
            tag.m_128359_("Gas", gas.toString());
            tag.m_128356_("Amount", amount);
        }
        return tag;
    }

    public void load(CompoundTag tag) {
        gas = tag.m_128441_("Gas") ? ResourceLocation.m_135820_(tag.m_128461_("Gas")) : null;
        amount = gas == null ? 0 : Math.min(capacity, tag.m_128454_("Amount"));
    }
}
