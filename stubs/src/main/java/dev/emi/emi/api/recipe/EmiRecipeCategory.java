// Stand-in for EMI's EmiRecipeCategory: keeps a tab's id and icon; draws as its icon.
package dev.emi.emi.api.recipe;

import dev.emi.emi.api.render.EmiRenderable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * Unlike EMI's class, this stub keeps no simplified icon or sorter and offers no name.
 */
public class EmiRecipeCategory implements EmiRenderable {
    private final ResourceLocation id;
    private final EmiRenderable icon;

    public EmiRecipeCategory(ResourceLocation id, EmiRenderable icon) {
        this.id = id;
        this.icon = icon;
    }

    public ResourceLocation getId() {
        return id;
    }

    public EmiRenderable getIcon() {
        return icon;
    }

    @Override
    public void render(GuiGraphics draw, int x, int y, float delta) {
        icon.render(draw, x, y, delta);
    }

    @Override
    public String toString() {
        return "EmiRecipeCategory[" + id + "]";
    }
}
