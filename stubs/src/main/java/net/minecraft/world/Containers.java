// Stand-in for Minecraft's Containers (host class): drops a stack into the world as item entities, emptying it.
package net.minecraft.world;

import java.util.Random;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    private static final Random RANDOM = new Random();

    private Containers() {}

    // dropItemStack: splits the (often live) stack into entities of 10-30 items near the point until it is empty
    public static void m_18992_(Level level, double x, double y, double z, ItemStack stack) {
        while (!stack.m_41619_()) {
            ItemStack part = stack.m_41620_(RANDOM.nextInt(21) + 10);
            ItemEntity.spawn(level, x + 0.1 + RANDOM.nextDouble() * 0.8, y + 0.1 + RANDOM.nextDouble() * 0.8,
                    z + 0.1 + RANDOM.nextDouble() * 0.8, part);
        }
    }
}
