package com.quavomex.industrialfurnace.creative.block;

/** The block at the middle of the forge; emits full light. */
public class CoreBlock extends PartBlock {
    public CoreBlock() {
        // Light level 15 and the other CORE settings come from PartBlock.props.
        super(PartKind.CORE);
    }
}
