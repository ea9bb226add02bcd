// Stand-in for EMI's recipe widget group: records what a recipe's addWidgets adds and routes hover, click and render to it.
package dev.emi.emi.widget;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.widget.FillingArrowWidget;
import dev.emi.emi.api.widget.SlotWidget;
import dev.emi.emi.api.widget.TextWidget;
import dev.emi.emi.api.widget.Widget;
import dev.emi.emi.api.widget.WidgetHolder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;

public class WidgetGroup implements WidgetHolder {
    public final EmiRecipe recipe;
    public final int width, height;
    public final List<Widget> widgets = new ArrayList<>();

    // EMI lays out a page as width x min(height, room); the stand-in has room for any height.
    public WidgetGroup(EmiRecipe recipe) {
        this.recipe = recipe;
        this.width = recipe.getDisplayWidth();
        this.height = recipe.getDisplayHeight();
        recipe.addWidgets(this);
    }

    @Override
    public <T extends Widget> T add(T widget) {
        widgets.add(widget);
        return widget;
    }

    @Override
    public SlotWidget addSlot(EmiIngredient stack, int x, int y) {
        return add(new SlotWidget(stack, x, y));
    }

    @Override
    public FillingArrowWidget addFillingArrow(int x, int y, int time) {
        return add(new FillingArrowWidget(x, y, time));
    }

    @Override
    public TextWidget addText(Component text, int x, int y, int color, boolean shadow) {
        return add(new TextWidget(text, x, y, color, shadow));
    }

    public <T extends Widget> List<T> widgets(Class<T> type) {
        return widgets.stream().filter(type::isInstance).map(type::cast).toList();
    }

    // The topmost (last added) widget under the point gives the tooltip.
    public List<ClientTooltipComponent> tooltip(int mx, int my) {
        for (int i = widgets.size() - 1; i >= 0; i--) {
            Widget w = widgets.get(i);
            if (w.getBounds().contains(mx, my)) {
                return w.getTooltip(mx, my);
            }
        }
        return List.of();
    }

    // Clicks go to non-slot widgets under the point (slots open recipe pages in EMI).
    public boolean click(int mx, int my, int button) {
        for (Widget w : widgets) {
            if (!(w instanceof SlotWidget) && w.getBounds().contains(mx, my) && w.mouseClicked(mx, my, button)) {
                return true;
            }
        }
        return false;
    }

    // The caller's pose is already at the page origin, so mouse coordinates are page-local.
    public void render(GuiGraphics draw, int mx, int my, float delta) {
        for (Widget w : widgets) {
            w.m_88315_(draw, mx, my, delta);
        }
    }
}
