// Stand-in for Minecraft's PacketListener (host interface): the bound of Packet's type parameter.
package net.minecraft.network;

public interface PacketListener {
}
