// Stand-in for EMI's EmiIngredient: one or more stacks shown together, with an amount and a chance.
package dev.emi.emi.api.stack;

import dev.emi.emi.api.render.EmiRenderable;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public interface EmiIngredient extends EmiRenderable {
    // Bits of the render flags; -1 sets them all.
    int RENDER_ICON = 1;
    int RENDER_AMOUNT = 2;
    int RENDER_INGREDIENT = 4;
    int RENDER_REMAINDER = 8;

    List<EmiStack> getEmiStacks();

    default boolean isEmpty() {
        for (EmiStack s : getEmiStacks()) {
            if (!s.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    EmiIngredient copy();

    long getAmount();

    EmiIngredient setAmount(long amount);

    float getChance();

    EmiIngredient setChance(float chance);

    void render(GuiGraphics draw, int x, int y, float delta, int flags);

    @Override
    default void render(GuiGraphics draw, int x, int y, float delta) {
        render(draw, x, y, delta, -1);
    }

    List<ClientTooltipComponent> getTooltip();

    // One matching stack gives that stack; several give a list ingredient; none gives EMPTY.
    static EmiIngredient of(Ingredient ingredient, long amount) {
        if (ingredient == null || ingredient.m_43947_()) {
            return EmiStack.EMPTY;
        }
        List<EmiStack> stacks = new ArrayList<>();
        for (ItemStack s : ingredient.m_43908_()) {
            EmiStack e = EmiStack.of(s);
            if (!e.isEmpty()) {
                stacks.add(e.setAmount(amount));
            }
        }
        if (stacks.isEmpty()) {
            return EmiStack.EMPTY;
        }
        return stacks.size() == 1 ? stacks.get(0) : new ListEmiIngredient(stacks, amount);
    }
}
