// Stand-in for EMI's list ingredient: several alternative stacks sharing one amount; shows one per second.
package dev.emi.emi.api.stack;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;

public class ListEmiIngredient implements EmiIngredient {
    private final List<EmiStack> stacks;
    private long amount;
    private float chance = 1;

    public ListEmiIngredient(List<EmiStack> stacks, long amount) {
        this.stacks = List.copyOf(stacks);
        this.amount = amount;
    }

    @Override
    public List<EmiStack> getEmiStacks() {
        return stacks;
    }

    @Override
    public EmiIngredient copy() {
        return new ListEmiIngredient(stacks.stream().map(EmiStack::copy).toList(), amount).setChance(chance);
    }

    @Override
    public long getAmount() {
        return amount;
    }

    @Override
    public EmiIngredient setAmount(long amount) {
        this.amount = amount;
        stacks.forEach(s -> s.setAmount(amount));
        return this;
    }

    @Override
    public float getChance() {
        return chance;
    }

    @Override
    public EmiIngredient setChance(float chance) {
        this.chance = chance;
        return this;
    }

    // The alternatives cycle once a second, as in EMI.
    private EmiStack current() {
        return stacks.get((int) (System.currentTimeMillis() / 1000 % stacks.size()));
    }

    @Override
    public void render(GuiGraphics draw, int x, int y, float delta, int flags) {
        current().render(draw, x, y, delta, flags);
    }

    @Override
    public List<ClientTooltipComponent> getTooltip() {
        // Only the alternative shown this second gives the tooltip here; EMI's own list ingredient
        // also lists every alternative in its tooltip.
        return current().getTooltip();
    }

    @Override
    public String toString() {
        return stacks + " x" + amount;
    }
}
