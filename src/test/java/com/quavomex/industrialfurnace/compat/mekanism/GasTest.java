/*
 * Checks Mekanism gas support: a fluid port offers the gas capability and holds one gas up to
 * 16000 mB, an infuser consumes a gas medium per unit from the port holding that gas, and EMI
 * shows the gas as a GasEmiStack. The helper tube fetches the gas handler a neighbouring tube
 * would see, and gas builds a stack from Mekanism's gas registry. Each test boots its own Host
 * with Mekanism and EMI loaded.
 */
package com.quavomex.industrialfurnace.compat.mekanism;

import static org.junit.jupiter.api.Assertions.*;

import com.quavomex.industrialfurnace.IndustrialFurnace;
import com.quavomex.industrialfurnace.compat.emi.GasEmiStack;
import com.quavomex.industrialfurnace.content.FurnaceControllerBlock;
import com.quavomex.industrialfurnace.content.PortBlockEntity;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.SlotWidget;
import dev.emi.emi.api.widget.TextWidget;
import dev.emi.emi.runtime.EmiReloadManager;
import dev.emi.emi.widget.WidgetGroup;
import java.util.Arrays;
import mekanism.api.Action;
import mekanism.api.MekanismAPI;
import mekanism.api.chemical.gas.GasStack;
import mekanism.api.chemical.gas.IGasHandler;
import net.minecraft.client.DrawLog;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Job 30: Mekanism gas into fluid ports, a gas-medium infusing recipe (test datapack gaspack), its EMI stack. */
class GasTest {
    private static final ResourceLocation OXYGEN = new ResourceLocation("mekanism", "oxygen");
    private static final ResourceLocation HYDROGEN = new ResourceLocation("mekanism", "hydrogen");

    // What a Mekanism pressurized tube asks the neighbouring block entity for.
    private static IGasHandler tube(Host h, BlockPos pos, Direction side) {
        // The capability is resolved from a type token at runtime. orElse(null) turns a missing
        // capability into null, which the input-bus check relies on.
        return h.level.m_7702_(pos).getCapability(CapabilityManager.get(new CapabilityToken<IGasHandler>() {}), side)
                .orElse(null);
    }

    private static GasStack gas(ResourceLocation id, long amount) {
        // Looks the gas up in Mekanism's gas registry by id.
        return new GasStack(MekanismAPI.gasRegistry().getValue(id), amount);
    }

    @Test
    void pipeFillsFluidPortWithOneGasAndShowsIt() {
        Host h = Host.boot("mekanism", "emi");
        BlockPos port = new BlockPos(0, 1, 0);
        h.place(port, IndustrialFurnace.FLUID_PORT.get().m_49966_());
        IGasHandler gas = tube(h, port, Direction.UP);
        assertNotNull(gas, "fluid port offers the gas capability");
        PortBlockEntity be = (PortBlockEntity) h.level.m_7702_(port);

        // Inserting returns the remainder, so an empty result means the whole 1000 would fit.
        assertTrue(gas.insertChemical(gas(OXYGEN, 1000), Action.SIMULATE).isEmpty());
        assertNull(be.gasTank().gas(), "simulate changes nothing");
        // The first 10000 fits completely in the 16000 mB tank.
        assertTrue(gas.insertChemical(gas(OXYGEN, 10_000), Action.EXECUTE).isEmpty());
        // Only 6000 of the second 10000 fits, so 4000 of oxygen comes back.
        GasStack rest = gas.insertChemical(gas(OXYGEN, 10_000), Action.EXECUTE);
        assertEquals(4000, rest.getAmount(), "over capacity returns the rest");
        assertEquals(OXYGEN, rest.getTypeRegistryName());
        assertEquals(16_000, gas.getChemicalInTank(0).getAmount());
        // The tank already holds oxygen, so all 500 of hydrogen is returned.
        assertEquals(500, gas.insertChemical(gas(HYDROGEN, 500), Action.EXECUTE).getAmount(), "second gas refused");
        // Extraction yields nothing, which keeps the tank at 16000 and lets pipes only fill the
        // port.
        assertTrue(gas.extractChemical(1000, Action.EXECUTE).isEmpty(), "never gives gas out");
        assertEquals(16_000, be.gasTank().amount());

        // Using the port posts a status line to the player. The newest message is read below.
        h.use(port, Direction.UP);
        assertEquals("Fluid: empty (capacity 16000 mB) | Gas: 16000 / 16000 mB of Oxygen",
                h.player.messages.get(h.player.messages.size() - 1).getString());

        // Only fluid ports carry gas.
        h.place(port.m_7494_(), IndustrialFurnace.INPUT_BUS.get().m_49966_());
        // Only fluid ports carry gas, so the input bus placed above answers the gas capability
        // lookup with null.
        assertNull(tube(h, port.m_7494_(), Direction.UP), "an input bus has no gas capability");
    }

    @Test
    void infuserDrawsGasMediumPerUnitFromMatchingPorts() {
        Host h = Host.boot("mekanism", "emi");
        // 3x3x3 cube around (0,1,0), controller in the north wall.
        for (BlockPos p : BlockPos.m_121976_(-1, 0, -1, 1, 2, 1)) h.place(p, IndustrialFurnace.CASING.get().m_49966_());
        // Clears the centre to air, so the cube is hollow.
        h.place(new BlockPos(0, 1, 0), Blocks.f_50016_.m_49966_());
        // Each port replaces one casing block in a face: energy west, input top, output bottom,
        // oxygen east, hydrogen south.
        BlockPos ctrl = new BlockPos(0, 1, -1), energy = new BlockPos(-1, 1, 0), input = new BlockPos(0, 2, 0),
                output = new BlockPos(0, 0, 0), oxygenPort = new BlockPos(1, 1, 0), hydrogenPort = new BlockPos(0, 1, 1);
        h.place(ctrl, IndustrialFurnace.INFUSER_CONTROLLER.get().m_49966_().m_61124_(FurnaceControllerBlock.f_54117_, Direction.NORTH));
        h.place(energy, IndustrialFurnace.ENERGY_PORT.get().m_49966_());
        h.place(input, IndustrialFurnace.INPUT_BUS.get().m_49966_());
        h.place(output, IndustrialFurnace.OUTPUT_BUS.get().m_49966_());
        h.place(oxygenPort, IndustrialFurnace.FLUID_PORT.get().m_49966_());
        h.place(hydrogenPort, IndustrialFurnace.FLUID_PORT.get().m_49966_());
        h.use(ctrl, Direction.NORTH);

        // Tubes enter each port from its outer side, and each port gets a different gas.
        tube(h, hydrogenPort, Direction.SOUTH).insertChemical(gas(HYDROGEN, 5000), Action.EXECUTE);
        tube(h, oxygenPort, Direction.EAST).insertChemical(gas(OXYGEN, 1100), Action.EXECUTE);
        // 10000 FE through the energy port for the run.
        h.level.m_7702_(energy).getCapability(ForgeCapabilities.ENERGY, Direction.WEST).orElse(null).receiveEnergy(10_000, false);
        h.level.m_7702_(input).getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.UP).orElse(null)
                .insertItem(0, new ItemStack(Items.f_42398_, 10), false);
        // 25 ticks are enough for one batch to finish.
        h.tick(25);

        PortBlockEntity in = (PortBlockEntity) h.level.m_7702_(input), out = (PortBlockEntity) h.level.m_7702_(output);
        // 1100 mB at 250 per unit: 4 units, the scarcer limit over 10 sticks.
        assertEquals(4, out.items().getStackInSlot(0).m_41613_(), "flint made: " + out.items().getStackInSlot(0));
        assertTrue(out.items().getStackInSlot(0).m_150930_(Items.f_42484_));
        // 10 − 4 = 6 of the input are left, since only 4 units ran.
        assertEquals(6, in.items().getStackInSlot(0).m_41613_());
        // 1100 − 4 × 250 = 100 mB remain in the oxygen port.
        assertEquals(100, ((PortBlockEntity) h.level.m_7702_(oxygenPort)).gasTank().amount());
        assertEquals(5000, ((PortBlockEntity) h.level.m_7702_(hydrogenPort)).gasTank().amount(), "other gas untouched");
    }

    @Test
    void gasShowsAsEmiStackInInfusingRecipe() {
        Host.boot("mekanism", "emi");
        WidgetGroup page = new WidgetGroup(EmiReloadManager.registry.getRecipe(
                new ResourceLocation("industrialfurnace", "/infusing/gaspack/stick_oxygen_infusing")));
        // Slot 1 of the page is the gas medium, whose stack must be a GasEmiStack.
        EmiStack gas = (EmiStack) page.widgets(SlotWidget.class).get(1).getStack();
        assertInstanceOf(GasEmiStack.class, gas);
        assertEquals(OXYGEN, gas.getId());
        assertEquals(2000, gas.getAmount(), "250 mB x batch of 8");
        assertEquals("Oxygen", gas.getName().getString());
        assertEquals("Mekanism", gas.getTooltipText().get(2).getString());
        // Equality ignores the amount: 2000 and 1 of oxygen compare equal, so EMI indexes them
        // under one key.
        assertEquals(gas, GasEmiStack.of(OXYGEN, 1), "stacks of one gas share a key");
        // Because of that shared key, looking up the uses of the gas finds this infusing page.
        assertTrue(EmiReloadManager.registry.getUsesOf(gas).contains(page.recipe));
        assertTrue(page.widgets(TextWidget.class).stream().anyMatch(t -> t.getText().getString().equals("2000 mB of Oxygen")));

        DrawLog.clear();
        // Renders only the gas slot, so the first SPRITE entry logged is the gas icon.
        page.widgets(SlotWidget.class).get(1).m_88315_(new GuiGraphics(), 0, 0, 0);
        float[] tint = (float[]) DrawLog.of("SPRITE").get(0).get("shaderColor");
        // The expected tint is three colour bytes scaled to 0 to 1, with alpha 1.
        assertEquals(Arrays.toString(new float[] {0x6C / 255f, 0xE2 / 255f, 0xFF / 255f, 1f}), Arrays.toString(tint));

        // A gas id missing from the registry yields an empty stack rather than failing.
        assertTrue(GasEmiStack.of(new ResourceLocation("mekanism", "nope"), 5).isEmpty());
    }
}
