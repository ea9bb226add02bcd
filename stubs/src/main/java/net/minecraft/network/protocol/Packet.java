// Stand-in for Minecraft's Packet (host interface): a message for a listener type; the stand-in hands packets over in memory.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
}
