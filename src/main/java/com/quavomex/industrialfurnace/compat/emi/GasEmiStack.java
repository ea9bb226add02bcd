/*
 * Lets EMI show and compare Mekanism gases. of turns a registry id into a GasEmiStack, or into
 * EmiStack.EMPTY when Mekanism is absent or the id has no usable gas. Rendering draws the gas icon
 * in the gas colour with an amount label. The tooltip lists the name, the amount in mB and the
 * owning mod's display name, and stacks are keyed by the Gas itself.
 */
package com.quavomex.industrialfurnace.compat.emi;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.emi.emi.api.stack.EmiStack;

import java.util.List;

import mekanism.api.MekanismAPI;
import mekanism.api.chemical.gas.Gas;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModList;

/** Presents a Mekanism gas reference/amount as an EMI stack/ingredient. */
public class GasEmiStack extends EmiStack {
    private final Gas gas;

    private GasEmiStack(Gas gas, long amount) {
        this.gas = gas;
        // amount is the field inherited from EmiStack; isEmpty, render and the tooltip all read
        // it.
        this.amount = amount;
    }

    public static EmiStack of(ResourceLocation id, long amount) {
        return ModList.get().isLoaded("mekanism") ? Lookup.of(id, amount) : EmiStack.EMPTY;
    }

    // Kept in its own class so Mekanism classes are only touched when the mod is loaded
    private static final class Lookup {
        static EmiStack of(ResourceLocation id, long amount) {
            Gas gas = MekanismAPI.gasRegistry().getValue(id);
            // An unknown id or the empty gas type yields EMPTY instead of a stack.
            return gas == null || gas.isEmptyType()
                    ? EmiStack.EMPTY : new GasEmiStack(gas, amount);
        }
    }

    @Override
    public void render(GuiGraphics graphics, int x, int y, float delta, int flags) {
        TextureAtlasSprite sprite = Minecraft.m_91087_()
                .m_91258_(TextureAtlas.f_118259_)
                .apply(gas.getIcon());
        int tint = gas.getTint();
        // Splits the RGB tint into channels with full alpha: 0xFF8000 gives 1.0, about 0.5 and
        // 0.0.
        RenderSystem.setShaderColor(((tint >> 16) & 0xFF) / 255f,
                ((tint >> 8) & 0xFF) / 255f, (tint & 0xFF) / 255f, 1f);
        graphics.m_280159_(x, y, 0, 16, 16, sprite);
        // Resets the colour to white so later drawing is not tinted.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        if ((flags & RENDER_AMOUNT) != 0 && amount > 0) {
            // Whole thousands drop the decimal: 2000 shows 2B, 1500 shows 1.5B and 750 shows 750.
            String text = amount >= 1000
                    ? (amount % 1000 == 0
                    ? String.valueOf(amount / 1000)
                    : String.format("%.1f", amount / 1000f)) + "B"
                    : String.valueOf(amount);
            Font font = Minecraft.m_91087_().f_91062_;
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(0, 0, 200);
            // The text is right-aligned so it ends at x + 17, and it is drawn between the push and
            // pop that wrap the 200 offset so the offset does not carry over.
            graphics.m_280056_(font, text,
                    x + 17 - font.m_92895_(text), y + 9, 0xFFFFFF, true);
            graphics.m_280168_().m_85849_();
        }
    }

    @Override
    public EmiStack copy() {
        return new GasEmiStack(gas, amount);
    }

    @Override
    public boolean isEmpty() {
        // Zero or negative amounts count as empty.
        return amount <= 0;
    }

    @Override
    public CompoundTag getNbt() {
        return null;
    }

    @Override
    public Object getKey() {
        return gas;
    }

    @Override
    public ResourceLocation getId() {
        return gas.getRegistryName();
    }

    @Override
    public Component getName() {
        return gas.getTextComponent();
    }

    @Override
    public List<Component> getTooltipText() {
        // The tooltip always shows the raw mB amount; the mod name falls back to the id's
        // namespace when no mod container matches.
        return List.of(getName(),
                Component.m_237113_(amount + " mB").m_130940_(ChatFormatting.GRAY),
                Component.m_237113_(ModList.get().getModContainerById(getId().m_135827_())
                        .map(c -> c.getModInfo().getDisplayName())
                        .orElse(getId().m_135827_()))
                        .m_130944_(ChatFormatting.BLUE, ChatFormatting.ITALIC));
    }
}
