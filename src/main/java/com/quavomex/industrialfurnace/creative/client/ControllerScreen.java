/*
 * Draws the controller's window entirely from values read off its ControllerMenu: formation
 * status, stored energy, buffered fluid and the active recipe's progress. m_7286_ paints the
 * background texture and the energy and progress bars, and m_280003_ then writes the text lines
 * over them. m_88315_ runs the whole frame and adds an item tooltip over the recipe icon. The
 * recipe comes from the menu's block entity, so when that is absent only the idle or not-formed
 * text appears and no progress bar or per-tick line is drawn.
 */
package com.quavomex.industrialfurnace.creative.client;

import com.quavomex.industrialfurnace.creative.block.ControllerBlockEntity;
import com.quavomex.industrialfurnace.creative.menu.ControllerMenu;
import com.quavomex.industrialfurnace.creative.recipe.ForgeRecipe;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.fluids.FluidStack;

/** Controller GUI: formation status, energy bar, recipe progress and live per-tick cost. */
public class ControllerScreen extends AbstractContainerScreen<ControllerMenu> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("industrialfurnace", "textures/gui/forge_controller.png");

    private static final int TEXT = 0xe8f6f6, DIM = 0x9fb8bc, GOOD = 0x6ee678, BAD = 0xff6070;

    /**
     * Both fields set here serve as the drawn texture size in m_7286_, and the first also bounds
     * text width in m_280003_.
     */
    public ControllerScreen(ControllerMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.f_97726_ = 176;
        this.f_97727_ = 120;
    }

    @Override
    protected void m_7286_(GuiGraphics g, float pt, int mouseX, int mouseY) {
        g.m_280163_(TEXTURE, this.f_97735_, this.f_97736_, 0.0F, 0.0F, f_97726_, f_97727_, f_97726_, f_97727_);
        // The 158 px bar is scaled against the 50,000,000,000 FE capacity, with double division
        // and min clamping overfull values; 25 billion FE gives 79 px.
        int w = (int) (158 * Math.min(1.0, this.f_97732_.energy() / (double) ControllerBlockEntity.CAPACITY));
        // At zero energy w is 0 and the fill is skipped rather than drawn with no width.
        if (w > 0) {
            g.m_280024_(this.f_97735_ + 9, this.f_97736_ + 44, this.f_97735_ + 9 + w, this.f_97736_ + 51, 0xFFffe070, 0xFFe09020);
        }
        ForgeRecipe r = recipe();
        if (r != null) {
            // The long multiply keeps 158 times progress from overflowing int; progress 50 of time
            // 200 gives 39 px. Unlike the energy bar this is not clamped, so it relies on progress
            // staying within time.
            int p = (int) (158L * this.f_97732_.progress() / r.time);
            if (p > 0) {
                // The gradient turns red while stalled and stays cyan to pink otherwise.
                g.m_280024_(this.f_97735_ + 9, this.f_97736_ + 97, this.f_97735_ + 9 + p, this.f_97736_ + 104,
                        this.f_97732_.stalled() ? 0xFFff6070 : 0xFF70f0f0, this.f_97732_.stalled() ? 0xFFa02030 : 0xFFe0307a);
            }
        }
    }

    /**
     * Null when the menu holds no block entity, which turns off the recipe parts of both drawing
     * methods.
     */
    private ForgeRecipe recipe() {
        return this.f_97732_.be != null ? this.f_97732_.be.activeRecipe() : null;
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        int max = this.f_97726_ - 16;
        Fmt.fit(g, this.f_96547_, this.f_96539_, 8, 6, max, TEXT);

        // status line
        int color = BAD;
        Component status;
        if (this.f_97732_.formed()) {
            status = Component.m_237115_("gui.creativeforge.formed");
            color = GOOD;
        } else {
            // errorPos is an offset added to the controller's position, so the message shows
            // absolute world coordinates; the error code picks the translation key.
            BlockPos at = this.f_97732_.pos.m_121955_(this.f_97732_.errorPos());
            status = Component.m_237110_("gui.creativeforge.error." + this.f_97732_.error(), at.m_123341_(), at.m_123342_(), at.m_123343_());
        }
        Fmt.fit(g, this.f_96547_, status, 8, 20, max, color);

        // energy line
        g.m_280614_(this.f_96547_, Component.m_237115_("gui.creativeforge.energy"), 8, 33, DIM, false);
        String e = Fmt.num(this.f_97732_.energy()) + " / " + Fmt.num(ControllerBlockEntity.CAPACITY) + " FE";
        // Measuring the string lets it be right-aligned, ending 8 px from the window's right edge.
        g.m_280056_(this.f_96547_, e, this.f_97726_ - 8 - this.f_96547_.m_92895_(e), 33, TEXT, false);

        // fluid line
        Component fluid = this.f_97732_.fluidId() == 0
                ? Component.m_237115_("gui.creativeforge.no_fluid")
                : Component.m_237110_("gui.creativeforge.fluid",
                    new FluidStack(BuiltInRegistries.f_257020_.m_7942_(this.f_97732_.fluidId() - 1), 1).getDisplayName(),
                    Fmt.num(this.f_97732_.fluid()));
        Fmt.fit(g, this.f_96547_, fluid, 8, 56, max, DIM);

        // recipe / progress
        ForgeRecipe r = recipe();
        if (r == null) {
            // These texts start at x 30, leaving room for the recipe icon, so their width budget
            // is cut by 22.
            Fmt.fit(g, this.f_96547_, Component.m_237115_(this.f_97732_.formed() ? "gui.creativeforge.idle" : "gui.creativeforge.not_formed"),
                    30, 79, max - 22, DIM);
            return;
        }
        g.m_280480_(r.result(), 9, 75);
        Fmt.fit(g, this.f_96547_, r.result().m_41786_(), 30, 74, max - 22, TEXT);
        int pct = (int) (100L * this.f_97732_.progress() / r.time);
        // Ticks left are turned into whole seconds at 20 ticks each, with the max guarding against
        // progress past time; time 400 and progress 150 give 37 percent and 12 s, shown as 0 and
        // "12".
        int left = Math.max(0, r.time - this.f_97732_.progress()) / 20;
        Component line;
        int lc = DIM;
        // A blocked state takes precedence over a stall, so only one reason is shown.
        if (this.f_97732_.blocked()) {
            line = Component.m_237115_("gui.creativeforge.blocked");
            lc = BAD;
        } else if (this.f_97732_.stalled()) {
            line = Component.m_237110_("gui.creativeforge.stalled", Fmt.num(r.energyPerTick()));
            lc = BAD;
        } else {
            line = Component.m_237110_("gui.creativeforge.progress", pct, left / 60, String.format("%02d", left % 60));
        }
        Fmt.fit(g, this.f_96547_, line, 30, 84, max - 22, lc);
        Fmt.fit(g, this.f_96547_, Component.m_237110_("gui.creativeforge.per_tick", Fmt.num(r.energyPerTick())), 8, 108, max, DIM);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float pt) {
        // The background goes down first and super draws the window and slots; the recipe tooltip
        // comes next, so the final call is made after it.
        m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, pt);
        ForgeRecipe r = recipe();
        // The 16 by 16 hit box matches the recipe item drawn at 9, 75 in m_280003_.
        if (r != null && mouseX >= this.f_97735_ + 9 && mouseX < this.f_97735_ + 25
                && mouseY >= this.f_97736_ + 75 && mouseY < this.f_97736_ + 91) {
            g.m_280153_(this.f_96547_, r.result(), mouseX, mouseY);
        }
        m_280072_(g, mouseX, mouseY);
    }
}
