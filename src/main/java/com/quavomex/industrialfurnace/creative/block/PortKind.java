package com.quavomex.industrialfurnace.creative.block;

/**
 * Stored on PortBlock.port and read by PortBlockEntity.kind() to choose capabilities.
 */
public enum PortKind {
    INPUT,  // items and fluid in; fluid can also be filled by bucket interaction
    OUTPUT, // items out: pushes buffered items into adjacent inventories
    ENERGY  // forwards received energy to the controller
}
