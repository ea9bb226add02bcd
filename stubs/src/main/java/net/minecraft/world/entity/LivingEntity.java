// Stand-in for Minecraft's LivingEntity (host class): an entity with hands.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    protected LivingEntity(Level level) {
        super(level);
    }

    // getItemInHand: the live held stack
    public abstract ItemStack m_21120_(InteractionHand hand);

    // setItemInHand
    public abstract void m_21008_(InteractionHand hand, ItemStack stack);
}
