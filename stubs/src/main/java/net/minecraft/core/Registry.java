// Stand-in for Minecraft's Registry (host interface): the vanilla face of Forge's registry class (ForgeRegistry implements it).
package net.minecraft.core;

public interface Registry<T> extends IdMap<T> {
}
