package com.quavomex.industrialfurnace.content;

/**
 * Machine variants, each with its own power draw and light level while working.
 */
public enum MachineKind {
    /**
     * Arguments are energy per tick, then light level while working.
     */
    FURNACE(40, 13),
    CRUSHER(60, 0),   // emits no light while working
    INFUSER(50, 8),
    ENRICHER(50, 6),
    COMPRESSOR(60, 4);

    /** Energy per tick while working. */
    public final int energyPerTick;
    /** Light level emitted while working. */
    public final int lightWhenWorking;

    /** Whether this machine takes an additive input. */
    public boolean usesAdditive() {
        // Only INFUSER and COMPRESSOR take an additive.
        return this == INFUSER || this == COMPRESSOR;
    }

    MachineKind(int energyPerTick, int lightWhenWorking) {
        this.energyPerTick = energyPerTick;
        this.lightWhenWorking = lightWhenWorking;
    }
}
