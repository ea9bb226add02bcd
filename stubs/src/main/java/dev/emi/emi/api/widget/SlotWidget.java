// Stand-in for EMI's SlotWidget: an 18x18 (or 26x26 large) slot showing an ingredient; keeps its tooltip lines and recipe context.
package dev.emi.emi.api.widget;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.stack.EmiIngredient;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;

public class SlotWidget extends Widget {
    private final EmiIngredient stack;
    private final int x, y;
    private boolean large;
    private EmiRecipe recipe;
    private final List<Component> extraTooltip = new ArrayList<>();

    public SlotWidget(EmiIngredient stack, int x, int y) {
        this.stack = stack;
        this.x = x;
        this.y = y;
    }

    public EmiIngredient getStack() {
        return stack;
    }

    public boolean isLarge() {
        return large;
    }

    public EmiRecipe getRecipe() {
        return recipe;
    }

    public SlotWidget large(boolean large) {
        this.large = large;
        return this;
    }

    public SlotWidget recipeContext(EmiRecipe recipe) {
        this.recipe = recipe;
        return this;
    }

    public SlotWidget appendTooltip(Component line) {
        extraTooltip.add(line);
        return this;
    }

    @Override
    public Bounds getBounds() {
        int size = large ? 26 : 18;
        return new Bounds(x, y, size, size);
    }

    // The ingredient's own tooltip, then the appended lines, then a chance line when not certain.
    @Override
    public List<ClientTooltipComponent> getTooltip(int mouseX, int mouseY) {
        List<ClientTooltipComponent> list = new ArrayList<>(stack.getTooltip());
        for (Component c : extraTooltip) {
            list.add(ClientTooltipComponent.m_169948_(c.m_7532_()));
        }
        if (stack.getChance() != 1) {
            Component c = Component.m_237113_(Math.round(stack.getChance() * 100) + "% chance");
            list.add(ClientTooltipComponent.m_169948_(c.m_7532_()));
        }
        return list;
    }

    // The ingredient sits centred: 1 px into a normal slot, 5 px into a large one.
    @Override
    public void m_88315_(GuiGraphics draw, int mouseX, int mouseY, float delta) {
        int off = large ? 5 : 1;
        stack.render(draw, x + off, y + off, delta);
    }
}
