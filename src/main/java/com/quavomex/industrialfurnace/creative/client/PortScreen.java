/*
 * Draws a port's window from its PortMenu: the background texture, item slots through the
 * superclass, and, for input ports only, a fluid gauge with a hover tooltip. The gauge width and
 * the tooltip both come from the menu's fluidAmount and fluidId, measured against
 * PortBlockEntity.TANK.
 */
package com.quavomex.industrialfurnace.creative.client;

import com.quavomex.industrialfurnace.creative.block.PortBlockEntity;
import com.quavomex.industrialfurnace.creative.block.PortKind;
import com.quavomex.industrialfurnace.creative.menu.PortMenu;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.fluids.FluidStack;

/** Port GUI: item slots plus fluid buffer readout for input ports. */
public class PortScreen extends AbstractContainerScreen<PortMenu> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("industrialfurnace", "textures/gui/forge_port.png");

    public PortScreen(PortMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.f_97726_ = 176;
        this.f_97727_ = 166;
        // This is the y at which m_280003_ draws f_169604_.
        this.f_97731_ = 73;
    }

    @Override
    protected void m_7286_(GuiGraphics g, float pt, int mouseX, int mouseY) {
        g.m_280163_(TEXTURE, this.f_97735_, this.f_97736_, 0.0F, 0.0F, f_97726_, f_97727_, f_97726_, f_97727_);
        // Only input ports get a gauge: a dark 160 by 8 backdrop is filled first so an empty tank
        // still shows its outline.
        if (this.f_97732_.kind == PortKind.INPUT) {
            g.m_280509_(this.f_97735_ + 8, this.f_97736_ + 59, this.f_97735_ + 168, this.f_97736_ + 67, 0xFF101418);
            // Long math keeps 160 times the amount from overflowing; half of TANK fills 80 px.
            // There is no clamp, so the width assumes the amount never exceeds TANK.
            int w = (int) (160L * this.f_97732_.fluidAmount() / PortBlockEntity.TANK);
            if (w > 0) {
                g.m_280024_(this.f_97735_ + 8, this.f_97736_ + 59, this.f_97735_ + 8 + w, this.f_97736_ + 67, 0xFF70d8f0, 0xFF2878b0);
            }
        }
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        Fmt.fit(g, this.f_96547_, this.f_96539_, 8, 6, this.f_97726_ - 16, 0xe8f6f6);
        g.m_280614_(this.f_96547_, this.f_169604_, this.f_97730_, this.f_97731_, 0x9fb8bc, false);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float pt) {
        m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, pt);
        // The hover area is the same rectangle as the gauge, and it only applies to input ports.
        if (this.f_97732_.kind == PortKind.INPUT && mouseX >= this.f_97735_ + 8 && mouseX < this.f_97735_ + 168
                && mouseY >= this.f_97736_ + 59 && mouseY < this.f_97736_ + 67) {
            // fluidId 0 means an empty tank; otherwise the id minus one selects the fluid whose
            // name is shown.
            Component f = this.f_97732_.fluidId() == 0
                    ? Component.m_237115_("gui.creativeforge.no_fluid")
                    : new FluidStack(BuiltInRegistries.f_257020_.m_7942_(this.f_97732_.fluidId() - 1), 1).getDisplayName();
            // The two tooltip lines are the fluid name and the amount against TANK in mB, both
            // shortened by Fmt.num.
            g.m_280666_(this.f_96547_, List.of(f,
                    Component.m_237113_(Fmt.num(this.f_97732_.fluidAmount()) + " / " + Fmt.num(PortBlockEntity.TANK) + " mB")), mouseX, mouseY);
        }
        m_280072_(g, mouseX, mouseY);
    }
}
