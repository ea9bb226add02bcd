/*
 * Draws the controller menu as a 176x102 textured panel with bevelled slot frames, an energy gauge
 * and a progress arrow. It adds a flame for the FURNACE kind and a "+" marker for kinds that use
 * an additive. The label pass prints a kind-specific title and a coloured status line, and the
 * render pass adds tooltips for the gauge and the arrow. All values come from the menu's
 * accessors. The arrow fill and its tooltip both need maxProgress above zero and an item in slot
 * BASE.
 */
package com.quavomex.industrialfurnace.client;

import com.quavomex.industrialfurnace.content.ControllerMenu;
import com.quavomex.industrialfurnace.content.FurnaceControllerBlockEntity;
import com.quavomex.industrialfurnace.content.MachineKind;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

public class ControllerScreen extends AbstractContainerScreen<ControllerMenu> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("industrialfurnace", "textures/gui/controller.png");

    /**
     * Energy gauge rectangle in panel pixels; its filled sprite sits at u 200 in the texture.
     */
    private static final int ENERGY_X = 9;
    private static final int ENERGY_Y = 18;
    private static final int ENERGY_W = 12;
    private static final int ENERGY_H = 52;
    /**
     * The 24x17 arrow: the texture holds the empty arrow at (176, 0) and the full one at (176,
     * 17).
     */
    private static final int ARROW_X = 74;
    private static final int ARROW_Y = 35;
    private static final int FLAME_X = 50;
    private static final int FLAME_Y = 56;
    private static final String KEY = "gui.industrialfurnace.";

    public ControllerScreen(ControllerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // Fixed in the constructor; the background blit copies exactly this area of the texture.
        f_97726_ = 176;
        f_97727_ = 102;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
        int ox = mouseX - f_97735_;
        int oy = mouseY - f_97736_;
        // The gauge hit box is one pixel larger on every side: x 8 to 21 and y 17 to 70 relative
        // to the panel.
        if (ox >= ENERGY_X - 1 && ox < ENERGY_X + ENERGY_W + 1
                && oy >= ENERGY_Y - 1 && oy < ENERGY_Y + ENERGY_H + 1) {
            graphics.m_280666_(f_96547_, List.of(
                    Component.m_237110_(KEY + "energy",
                            f_97732_.energy(), FurnaceControllerBlockEntity.CAPACITY),
                    Component.m_237110_(KEY + "usage", f_97732_.kind().energyPerTick)
                            .m_130938_(style -> style.m_178520_(0xa0a0a0))),
                    mouseX, mouseY);
        } else if (ox >= ARROW_X && ox < ARROW_X + 24 && oy >= ARROW_Y && oy < ARROW_Y + 17
                && f_97732_.maxProgress() > 0 && f_97732_.f_38839_.get(ControllerMenu.BASE).m_6657_()) {
            // Percent uses integer division and remaining time divides ticks by 20; e.g. progress
            // 50 of 200 shows 25 and 7.5. The maxProgress guard keeps both divisions off zero.
            graphics.m_280557_(f_96547_, Component.m_237110_(KEY + "progress",
                    f_97732_.progress() * 100 / f_97732_.maxProgress(),
                    String.format("%.1f", (f_97732_.maxProgress() - f_97732_.progress()) / 20f)),
                    mouseX, mouseY);
        }
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int left = f_97735_;
        int top = f_97736_;
        graphics.m_280218_(TEXTURE, left, top, 0, 0, f_97726_, f_97727_);
        for (Slot slot : f_97732_.f_38839_) {
            // The slot whose m_150661_ is 2 gets a 26 px frame starting 5 px out from its corner;
            // every other slot gets an 18 px frame one pixel out.
            if (slot.m_150661_() == 2) {
                frame(graphics, left + slot.f_40220_ - 5, top + slot.f_40221_ - 5, 26);
            } else {
                frame(graphics, left + slot.f_40220_ - 1, top + slot.f_40221_ - 1, 18);
            }
        }
        // Cast to long so energy times 52 cannot overflow int; e.g. half of CAPACITY fills 26 px.
        // The result truncates, so a very small charge shows nothing.
        int fillHeight = (int) ((long) f_97732_.energy() * ENERGY_H / FurnaceControllerBlockEntity.CAPACITY);
        if (fillHeight > 0) {
            // Drawn from the bottom edge upward, copying the matching lower part of the gauge
            // sprite.
            graphics.m_280218_(TEXTURE, left + ENERGY_X, top + ENERGY_Y + ENERGY_H - fillHeight,
                    200, ENERGY_H - fillHeight, ENERGY_W, fillHeight);
        }
        graphics.m_280218_(TEXTURE, left + ARROW_X, top + ARROW_Y, 176, 0, 24, 17);
        if (f_97732_.maxProgress() > 0 && f_97732_.f_38839_.get(ControllerMenu.BASE).m_6657_()) {
            // Scaled to 24 px and capped; e.g. 150 of 200 gives 18 px, and progress past
            // maxProgress stays at 24.
            int width = Math.min(24, f_97732_.progress() * 24 / f_97732_.maxProgress());
            graphics.m_280218_(TEXTURE, left + ARROW_X, top + ARROW_Y, 176, 17, width, 17);
        }
        if (f_97732_.kind() == MachineKind.FURNACE) {
            graphics.m_280218_(TEXTURE, left + FLAME_X, top + FLAME_Y,
                    f_97732_.isWorking() ? 190 : 176, 34, 14, 14);
        }
        if (f_97732_.kind().usesAdditive()) {
            graphics.m_280056_(f_96547_, "+", left + 43, top + 40, 0xff404040, false);
        }
    }

    /**
     * Bevelled square with a grey fill, dark top and left edges and white bottom and right edges;
     * size 18 borders a 16 px slot by one pixel.
     */
    private static void frame(GuiGraphics g, int x, int y, int size) {
        g.m_280509_(x, y, x + size, y + size, 0xff8b8b8b);
        g.m_280509_(x, y, x + size - 1, y + 1, 0xff373737);
        g.m_280509_(x, y, x + 1, y + size - 1, 0xff373737);
        g.m_280509_(x + 1, y + size - 1, x + size, y + size, 0xffffffff);
        g.m_280509_(x + size - 1, y + 1, x + size, y + size, 0xffffffff);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        Component name = Component.m_237115_(KEY + "title." + f_97732_.kind().name().toLowerCase(Locale.ROOT));
        graphics.m_280614_(f_96547_, name, (f_97726_ - f_96547_.m_92852_(name)) / 2, 6, 0xff404040, false);

        String problem = f_97732_.problem();
        Component status;
        int color;
        // A reported problem wins, then working, then no_energy when stored energy is below one
        // tick of the kind's usage, else idle.
        if (problem != null) {
            status = Component.m_237115_("message.industrialfurnace.problem." + problem);
            color = 0xffb02020;
        } else if (f_97732_.isWorking()) {
            status = Component.m_237115_(KEY + "working");
            color = 0xff207020;
        } else {
            status = Component.m_237115_(KEY + (f_97732_.energy() < f_97732_.kind().energyPerTick ? "no_energy" : "idle"));
            color = 0xff404040;
        }
        // strip section sign codes and wrap over two lines max
        String text = status.getString().replaceAll("\u00a7.", "");
        List<FormattedCharSequence> lines = f_96547_.m_92923_(FormattedText.m_130775_(text), f_97726_ - 16);
        for (int i = 0; i < Math.min(2, lines.size()); i++) {
            // A single line is drawn at y 82; two lines go at 76 and 86, and any third line is
            // dropped.
            graphics.m_280649_(f_96547_, lines.get(i), 8, lines.size() > 1 ? 76 + i * 10 : 82, color, false);
        }
    }
}
