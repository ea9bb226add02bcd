package com.quavomex.industrialfurnace.content;

/** Role of a port block and what automation may do with it. */
public enum PortKind {
    /**
     * Forwards received energy to the linked controller and never gives energy out.
     */
    ENERGY,
    /** Accepts items from automation and pulls processable items from neighbours. */
    INPUT,
    /** Hands items out to automation and pushes them into neighbours. */
    OUTPUT,
    /** Accepts fluids and gases. */
    FLUID,
    ME_INPUT,
    ME_OUTPUT
}
