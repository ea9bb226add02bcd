/*
 * Menu for a port block: 18 port slots backed by the block entity's item handler, then the
 * player's inventory and hotbar, plus three synced words carrying the tank's fluid amount and
 * fluid id. On the server the words are computed from the tank on each read. On the client they
 * come from a SimpleContainerData filled by syncing and are decoded by fluidAmount and fluidId. An
 * OUTPUT port refuses items both when they are placed into its slots and in m_7648_.
 */
package com.quavomex.industrialfurnace.creative.menu;

import com.quavomex.industrialfurnace.creative.CreativeForge;
import com.quavomex.industrialfurnace.creative.block.PortBlockEntity;
import com.quavomex.industrialfurnace.creative.block.PortKind;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

/** 18 slots (2x9) + player inventory. */
public class PortMenu extends AbstractContainerMenu {

    public static final int SLOTS = 18;
    public final BlockPos pos;
    public final PortKind kind;
    private final ContainerData data;

    /** Client-side. */
    public PortMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        this(id, inv, buf.m_130135_(), null);
    }

    /** Server-side. */
    public PortMenu(int id, Inventory inv, PortBlockEntity be) {
        this(id, inv, be.m_58899_(), be);
    }

    private PortMenu(int id, Inventory inv, BlockPos pos, PortBlockEntity server) {
        super(CreativeForge.PORT_MENU.get(), id);
        this.pos = pos;
        // The client passes null and falls back to any PortBlockEntity at pos in the player's
        // level; if there is none, kind defaults to INPUT and the slots use a fresh 18-slot
        // handler.
        var be = server != null ? server
                : inv.f_35978_.m_9236_().m_7702_(pos) instanceof PortBlockEntity p ? p : null;
        this.kind = be != null ? be.kind() : PortKind.INPUT;
        var items = be != null ? be.items : new ItemStackHandler(SLOTS);
        boolean output = kind == PortKind.OUTPUT;
        // Port slots are added first, so they hold indices 0 to 17; m_7648_ relies on index <
        // SLOTS meaning a port slot.
        for (int r = 0; r < 2; r++) {
            for (int c = 0; c < 9; c++) {
                m_38897_(new SlotItemHandler(items, r * 9 + c, 8 + c * 18, 18 + r * 18) {
                    // For OUTPUT ports m_5857_ is false for every stack; other kinds defer to
                    // SlotItemHandler.
                    @Override public boolean m_5857_(ItemStack stack) {
                        return !output && super.m_5857_(stack);
                    }
                });
            }
        }
        // Player inventory slots 9 to 35 go in three rows at y 84, 102 and 120, then hotbar slots
        // 0 to 8 at y 142; in this menu they become indices 18 to 53.
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 9; c++)
                m_38897_(new Slot(inv, 9 + r * 9 + c, 8 + c * 18, 84 + r * 18));
        for (int c = 0; c < 9; c++) m_38897_(new Slot(inv, c, 8 + c * 18, 142));

        if (server != null) {
            data = new ContainerData() {
                @Override public int m_6413_(int index) {
                    int amount = server.tank.getFluidAmount();
                    return switch (index) {
                        // The amount is split into 16-bit halves: 70000 gives word 0 = 4464 and
                        // word 1 = 1.
                        case 0 -> amount & 0xffff;
                        case 1 -> amount >>> 16;
                        case 2 -> server.tank.isEmpty()
                                ? 0 : BuiltInRegistries.f_257020_.m_7447_(server.tank.getFluid().getFluid()) + 1;
                        default -> 0;
                    };
                }
                // Writes are ignored because values always come from the tank.
                @Override public void m_8050_(int i, int v) {}
                @Override public int m_6499_() { return 3; }
            };
        } else {
            data = new SimpleContainerData(3);
        }
        m_38884_(data);
    }

    public int fluidAmount() {
        // The masks undo sign extension of the synced words; 4464 | 1 << 16 rebuilds 70000.
        return (data.m_6413_(0) & 0xffff) | ((data.m_6413_(1) & 0xffff) << 16);
    }

    /**
     * Returns the stored word, so 0 means an empty tank and a real id is this value minus one.
     */
    public int fluidId() { return data.m_6413_(2) & 0xffff; }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        var slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        var stack = slot.m_7993_();
        var copy = stack.m_41777_();
        if (index < SLOTS) {
            // For a port slot, the stack is sent to the player range (SLOTS to the end); if
            // m_38903_ returns false, empty is returned.
            if (!m_38903_(stack, SLOTS, f_38839_.size(), true)) return ItemStack.f_41583_;
        } else if (kind == PortKind.OUTPUT || !m_38903_(stack, 0, SLOTS, false)) {
            return ItemStack.f_41583_;
        }
        // An emptied source slot is set to the empty stack, otherwise m_6654_ is called on it; the
        // returned copy is the stack as it was before the move.
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_); else slot.m_6654_();
        return copy;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Same check as the controller menu: m_20275_ to the block centre must stay under 64.
        return player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) < 64;
    }
}
