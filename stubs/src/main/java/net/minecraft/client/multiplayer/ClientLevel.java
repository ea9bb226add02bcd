// Stand-in for Minecraft's ClientLevel (host class): the client's copy of the world, filled by its server level; runs client tickers.
package net.minecraft.client.multiplayer;

import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(RecipeManager recipes) {
        super(true, recipes);
    }

    /** Host: one client tick at the server's game time. */
    public void tick(long serverGameTime) {
        gameTime = serverGameTime;
        tickBlockEntities();
        // the game's client tick then ticks the sound engine (playing tickable sounds)
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        if (mc.f_91073_ == this) mc.m_91106_().tick();
    }
}
