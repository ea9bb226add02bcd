// Stand-in for Minecraft's ClickType (host enum): the kind of slot click a player makes.
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP, QUICK_MOVE, SWAP, CLONE, THROW, QUICK_CRAFT, PICKUP_ALL
}
