// Stand-in for Minecraft's ClientGamePacketListener (host interface): the client side of play packets; a type argument only.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
}
