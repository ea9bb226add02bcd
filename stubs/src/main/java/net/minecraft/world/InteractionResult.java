// Stand-in for Minecraft's InteractionResult (host enum): outcome of a use action; decides whether the click goes on.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, CONSUME_PARTIAL, PASS, FAIL;

    // The click stops here (SUCCESS, CONSUME, CONSUME_PARTIAL)
    public boolean consumesAction() {
        return this == SUCCESS || this == CONSUME || this == CONSUME_PARTIAL;
    }

    // sidedSuccess: the client swings (SUCCESS), the server just consumes
    public static InteractionResult m_19078_(boolean clientSide) {
        return clientSide ? SUCCESS : CONSUME;
    }
}
