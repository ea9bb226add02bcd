// Stand-in for Minecraft's ItemEntity (host class): a dropped stack lying at a position; levels record them in their drops list.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private final ItemStack item;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(level);
        setPos(x, y, z);
        this.item = item;
    }

    // Creates the entity and adds it to the level's record of drops
    public static ItemEntity spawn(Level level, double x, double y, double z, ItemStack item) {
        ItemEntity e = new ItemEntity(level, x, y, z, item);
        level.drops.add(e);
        return e;
    }

    public ItemStack getItem() {
        return item;
    }

    @Override
    public String toString() {
        return "ItemEntity[" + item + " at " + x + "," + y + "," + z + "]";
    }
}
