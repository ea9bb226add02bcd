/*
 * Places a machine controller, an ME input bus and a forge frame in turn and breaks each one. With
 * the item in hotbar slot 0 each block must drop exactly its own item, and after the selection
 * moves to slot 1, breaking fresh copies must drop nothing.
 */
package com.quavomex.industrialfurnace;

import static org.junit.jupiter.api.Assertions.*;

import com.quavomex.industrialfurnace.compat.ae2.AeCompat;
import com.quavomex.industrialfurnace.creative.CreativeForge;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Jobs 3, 20 and 22: a mined machine or forge block drops itself by its loot table, for a pickaxe only. */
class MinedBlockDropsTest {
    @Test
    void aPickaxeGetsEachBlockBackAnEmptyHandNothing() {
        Host h = Host.boot("ae2");
        List<Block> blocks = List.of(IndustrialFurnace.CONTROLLER.get(), AeCompat.ME_INPUT_BUS.get(), CreativeForge.FRAME.get());
        h.player.m_150109_().m_6836_(0, new ItemStack(Items.f_42385_));
        for (int i = 0; i < blocks.size(); i++) {
            // Blocks sit 4 apart on x so no placement touches another.
            BlockPos pos = new BlockPos(i * 4, 1, 0);
            h.place(pos, blocks.get(i).m_49966_());
            h.breakBlock(pos);
            List<Item> dropped = h.level.drops.stream().map(d -> d.getItem().m_41720_()).toList();
            assertEquals(List.of(blocks.get(i).m_5456_()), dropped);
            // Clearing after each block makes the next comparison see only its own drops.
            h.level.drops.clear();
        }
        h.player.m_150109_().f_35977_ = 1; // an empty hand
        for (int i = 0; i < blocks.size(); i++) {
            // z = 8 keeps this second row away from the first.
            BlockPos pos = new BlockPos(i * 4, 1, 8);
            h.place(pos, blocks.get(i).m_49966_());
            h.breakBlock(pos);
        }
        // Drops pile up over the whole second loop, so a single drop from any block fails this.
        assertEquals(List.of(), h.level.drops);
    }
}
