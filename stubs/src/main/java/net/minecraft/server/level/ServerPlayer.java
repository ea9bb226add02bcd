// Stand-in for Minecraft's ServerPlayer (host class): the player as the server sees it, living in a ServerLevel.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level) {
        super(level);
    }
}
