/*
 * Shows the pattern bus menu on the vanilla dispenser background. When the menu's holdsPatterns()
 * is true, each empty slot among the first PortBlockEntity.SLOTS menu slots gets a faded
 * processing-pattern item from the ae2 registry. Three translated hint lines are printed, and
 * hovering an empty pattern slot shows a hint tooltip. Every hint step returns early when
 * holdsPatterns() is false, so a plain bus looks like an ordinary dispenser.
 */
package com.quavomex.industrialfurnace.client;

import com.quavomex.industrialfurnace.content.BusMenu;
import com.quavomex.industrialfurnace.content.PortBlockEntity;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Dispenser-vanilla styled screen for the pattern bus, rendering a translucent
 * processing-pattern icon over every empty pattern slot.
 */
public class BusScreen extends AbstractContainerScreen<BusMenu> {

    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/gui/container/dispenser.png");

    public BusScreen(BusMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Half the width left after the title, so the title is centred in the f_97726_-wide panel;
        // e.g. 176 wide with a 60 px title gives 58.
        f_97728_ = (f_97726_ - f_96547_.m_92852_(f_96539_)) / 2;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Background first, then panel and slots, and the tooltip last so it is painted over
        // everything else.
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.m_280218_(TEXTURE, f_97735_, f_97736_, 0, 0, f_97726_, f_97727_);
        // no AE2 dependency at runtime: the item is resolved by id and a
        // missing registration just skips the overlay
        if (!f_97732_.holdsPatterns()) return;
        Item pattern = ForgeRegistries.ITEMS.getValue(new ResourceLocation("ae2", "processing_pattern"));
        // Assumes the menu lists its pattern slots first, so its slot list must hold at least
        // SLOTS entries.
        for (int i = 0; i < PortBlockEntity.SLOTS; i++) {
            Slot slot = f_97732_.f_38839_.get(i);
            if (slot.m_6657_() || pattern == null) continue;
            int x = f_97735_ + slot.f_40220_;
            int y = f_97736_ + slot.f_40221_;
            graphics.m_280203_(new ItemStack(pattern), x, y);
            // A 16x16 fill covering the item icon; grey at alpha 0xa0 (160 of 255) over the ghost
            // item makes it read as a placeholder.
            graphics.m_285944_(RenderType.m_286086_(),
                    x, y, x + 16, y + 16, 0xa08b8b8b);
        }
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        super.m_280003_(graphics, mouseX, mouseY);
        if (!f_97732_.holdsPatterns()) return;
        // Lines start at y 22 and step by 12, landing at 22, 34 and 46.
        int y = 22;
        for (String key : new String[]{"gui.industrialfurnace.patterns.1",
                "gui.industrialfurnace.patterns.2",
                "gui.industrialfurnace.patterns.3"}) {
            graphics.m_280614_(f_96547_, Component.m_237115_(key), 6, y, 0x404040, false);
            y += 12;
        }
    }

    @Override
    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
        super.m_280072_(graphics, mouseX, mouseY);
        // No tooltip unless a slot is hovered and its f_40219_ is below SLOTS; the next line also
        // drops occupied slots.
        if (!f_97732_.holdsPatterns() || f_97734_ == null || f_97734_.f_40219_ >= PortBlockEntity.SLOTS) return;
        if (f_97734_.m_6657_()) return;
        graphics.m_280557_(f_96547_, Component.m_237115_("gui.industrialfurnace.patterns.slot"), mouseX, mouseY);
    }
}
