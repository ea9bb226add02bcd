package com.quavomex.industrialfurnace.creative.block;

/** Kinds of forge shell blocks. */
public enum PartKind {
    /**
     * PORT is for PortBlock; FRAME, GLASS and CORE change the block properties in PartBlock.props.
     */
    FRAME, CASING, VENT, GLASS, PORT, CORE
}
