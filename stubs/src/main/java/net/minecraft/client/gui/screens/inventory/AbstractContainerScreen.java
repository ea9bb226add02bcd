// Stand-in for Minecraft's AbstractContainerScreen: panel size and position, labels, hovered slot, and the game's render order (background, slots, labels, carried item).
package net.minecraft.client.gui.screens.inventory;

import com.mojang.blaze3d.systems.RenderSystem;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected int f_97726_ = 176;
    protected int f_97727_ = 166;
    protected int f_97728_;
    protected int f_97729_;
    protected int f_97730_;
    protected int f_97731_;
    protected int f_97735_;
    protected int f_97736_;
    protected final T f_97732_;
    protected final Component f_169604_;
    protected Slot f_97734_;

    public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.f_97732_ = menu;
        this.f_169604_ = inventory.m_5446_();
        this.f_97728_ = 8;
        this.f_97729_ = 6;
        this.f_97730_ = 8;
        // computed from the default height, before a subclass changes it
        this.f_97731_ = f_97727_ - 94;
    }

    @Override
    protected void m_7856_() {
        f_97735_ = (f_96543_ - f_97726_) / 2;
        f_97736_ = (f_96544_ - f_97727_) / 2;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_7286_(g, partialTick, mouseX, mouseY);
        RenderSystem.disableDepthTest();
        super.m_88315_(g, mouseX, mouseY, partialTick);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(f_97735_, f_97736_, 0);
        f_97734_ = null;
        for (Slot slot : f_97732_.f_38839_) {
            renderSlot(g, slot);
            if (isHovering(slot, mouseX, mouseY)) {
                f_97734_ = slot;
                g.fillGradient(RenderType.m_286086_(), slot.f_40220_, slot.f_40221_, slot.f_40220_ + 16,
                        slot.f_40221_ + 16, 0x80FFFFFF, 0x80FFFFFF, 0);
            }
        }
        m_280003_(g, mouseX, mouseY);
        ItemStack carried = f_97732_.getCarried();
        if (!carried.m_41619_()) {
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(0, 0, 232);
            g.m_280480_(carried, mouseX - f_97735_ - 8, mouseY - f_97736_ - 8);
            g.m_280168_().m_85849_();
        }
        g.m_280168_().m_85849_();
        RenderSystem.enableDepthTest();
    }

    private void renderSlot(GuiGraphics g, Slot slot) {
        // item at z 100 (+150 inside the item renderer)
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 100);
        g.m_280480_(slot.m_7993_(), slot.f_40220_, slot.f_40221_);
        g.m_280168_().m_85849_();
    }

    private boolean isHovering(Slot slot, int mouseX, int mouseY) {
        int mx = mouseX - f_97735_, my = mouseY - f_97736_;
        return mx >= slot.f_40220_ - 1 && mx < slot.f_40220_ + 17 && my >= slot.f_40221_ - 1 && my < slot.f_40221_ + 17;
    }

    protected abstract void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY);

    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        g.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, 0x404040, false);
        g.m_280614_(f_96547_, f_169604_, f_97730_, f_97731_, 0x404040, false);
    }

    protected void m_280072_(GuiGraphics g, int mouseX, int mouseY) {
        if (f_97732_.getCarried().m_41619_() && f_97734_ != null && f_97734_.m_6657_()) {
            g.m_280153_(f_96547_, f_97734_.m_7993_(), mouseX, mouseY);
        }
    }

    @Override
    public T m_6262_() { return f_97732_; }
}
