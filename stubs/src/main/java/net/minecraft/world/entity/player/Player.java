// Stand-in for Minecraft's Player (host class): inventory, abilities, open menu and a record of chat/action-bar messages.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    // messages shown by displayClientMessage, with whether each went to the action bar
    public final List<Component> messages = new ArrayList<>();
    public final List<Boolean> messageOnActionBar = new ArrayList<>();
    // the open menu (null = none; the game's inventory menu is not modelled)
    @Nullable public AbstractContainerMenu containerMenu;

    public Player(Level level) {
        super(level);
    }

    // getInventory
    public Inventory m_150109_() {
        return inventory;
    }

    // getAbilities
    public Abilities m_150110_() {
        return abilities;
    }

    // displayClientMessage
    public void m_5661_(Component message, boolean actionBar) {
        messages.add(message);
        messageOnActionBar.add(actionBar);
    }

    @Override
    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.m_36056_() : inventory.m_8020_(Inventory.OFFHAND_SLOT);
    }

    @Override
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        inventory.m_6836_(hand == InteractionHand.MAIN_HAND ? inventory.f_35977_ : Inventory.OFFHAND_SLOT, stack);
    }

    // drop: throws the stack out in front of the player (recorded as a drop of the level)
    public void drop(ItemStack stack) {
        if (!stack.m_41619_()) ItemEntity.spawn(m_9236_(), x, y + 1.3, z, stack);
    }
}
