// Stand-in for EMI's item stack: keeps the item and its NBT (in a count-1 prototype) plus the shown amount.
package dev.emi.emi.api.stack;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class ItemEmiStack extends EmiStack {
    private final ItemStack prototype;

    public ItemEmiStack(ItemStack stack, long amount) {
        // A count-1 copy: the amount lives in the field, so counts above 64 show as given.
        this.prototype = stack.m_255036_(1);
        this.amount = amount;
    }

    public ItemStack getItemStack() {
        return prototype.m_255036_((int) Math.min(Integer.MAX_VALUE, amount));
    }

    @Override
    public EmiStack copy() {
        return new ItemEmiStack(prototype, amount).setChance(chance);
    }

    @Override
    public boolean isEmpty() {
        return prototype.m_41619_() || amount <= 0;
    }

    @Override
    public CompoundTag getNbt() {
        return prototype.m_41783_();
    }

    @Override
    public Object getKey() {
        return prototype.m_41720_();
    }

    @Override
    public ResourceLocation getId() {
        return ForgeRegistries.ITEMS.getKey(prototype.m_41720_());
    }

    @Override
    public Component getName() {
        return prototype.m_41786_();
    }

    @Override
    public List<Component> getTooltipText() {
        return List.of(getName());
    }

    @Override
    public List<ClientTooltipComponent> getTooltip() {
        return getTooltipText().stream().map(c -> ClientTooltipComponent.m_169948_(c.m_7532_())).toList();
    }

    @Override
    public void render(GuiGraphics draw, int x, int y, float delta, int flags) {
        if ((flags & RENDER_ICON) != 0) {
            draw.m_280480_(prototype, x, y);
        }
        // Like the vanilla count overlay: only amounts other than 1, right-aligned at the bottom.
        if ((flags & RENDER_AMOUNT) != 0 && amount != 1) {
            var font = Minecraft.m_91087_().f_91062_;
            String text = String.valueOf(amount);
            draw.m_280056_(font, text, x + 17 - font.m_92895_(text), y + 9, 0xFFFFFF, true);
        }
    }
}
