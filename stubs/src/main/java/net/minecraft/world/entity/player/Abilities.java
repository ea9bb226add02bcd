// Stand-in for Minecraft's Abilities (host class): the player's game-mode flags.
package net.minecraft.world.entity.player;

public class Abilities {
    // instabuild: creative mode (no item costs)
    public boolean f_35937_;
}
