/*
 * Controller screen menu whose whole state is 14 synced integer words. On the server the words
 * come straight from the block entity's data; on the client they start as a zeroed
 * SimpleContainerData that syncing fills in. The accessors decode that word layout, rebuilding
 * values wider than 16 bits from several unsigned words. Both public constructors go through the
 * private one, which also looks up the block entity at pos in the player's level.
 */
package com.quavomex.industrialfurnace.creative.menu;

import com.quavomex.industrialfurnace.creative.CreativeForge;
import com.quavomex.industrialfurnace.creative.block.ControllerBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** 14 synced 16-bit words; wider values are split across several words. */
public class ControllerMenu extends AbstractContainerMenu {

    public static final int DATA = 14;
    private final ContainerData data;
    public final BlockPos pos;
    @Nullable
    public final ControllerBlockEntity be;

    /** Client-side. */
    public ControllerMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        this(id, inv, buf.m_130135_(), new SimpleContainerData(DATA));
    }

    /** Server-side. */
    public ControllerMenu(int id, Inventory inv, ControllerBlockEntity be) {
        this(id, inv, be.m_58899_(), be.data);
    }

    private ControllerMenu(int id, Inventory inv, BlockPos pos, ContainerData data) {
        super(CreativeForge.CONTROLLER_MENU.get(), id);
        this.pos = pos;
        this.data = data;
        // be is null when the block entity at pos is not a ControllerBlockEntity.
        this.be = inv.f_35978_.m_9236_().m_7702_(pos) instanceof ControllerBlockEntity b ? b : null;
        m_38884_(data);
    }

    /** Unsigned word (ContainerData syncs shorts signed). */
    private int u16(int i) { return data.m_6413_(i) & 0xffff; }

    public boolean formed() { return data.m_6413_(0) == 1; }
    public int error() { return data.m_6413_(1); }
    public BlockPos errorPos() {
        // The short casts restore negative coordinates: a word of 0xFFFF becomes -1, so each axis
        // covers -32768 to 32767.
        return new BlockPos((short) data.m_6413_(2), (short) data.m_6413_(3), (short) data.m_6413_(4));
    }
    public long energy() {
        // Words 5 to 8 hold energy, lowest word first. The long casts are needed because an int
        // shifted by 32 or 48 would wrap its shift distance. Masking in u16 keeps a word like
        // 0xFFFF from sign-extending over the higher words.
        return u16(5) | (long) u16(6) << 16 | (long) u16(7) << 32 | (long) u16(8) << 48;
    }
    public int progress() { return u16(9); }
    /**
     * Word 10 is a bit set: bit 0 means stalled and bit 1 means blocked.
     */
    public boolean stalled() { return (data.m_6413_(10) & 1) != 0; }
    public boolean blocked() { return (data.m_6413_(10) & 2) != 0; }
    /**
     * Words 11 and 12 form a 32-bit fluid amount, low word first.
     */
    public long fluid() { return u16(11) | (long) u16(12) << 16; }
    public int fluidId() { return u16(13); }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // No slot contents move here; the method always answers with the empty stack.
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Valid while m_20275_ to the block centre (pos plus 0.5 on each axis) stays under 64.
        return player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) < 64;
    }
}
