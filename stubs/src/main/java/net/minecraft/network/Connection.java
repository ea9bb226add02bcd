// Stand-in for Minecraft's Connection (host class): the client's link to the server; only a parameter type here, nothing is sent.
package net.minecraft.network;

public class Connection {
}
