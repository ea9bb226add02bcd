// Stand-in for EMI's Widget: a drawable part of a recipe page with bounds, a tooltip and click handling.
package dev.emi.emi.api.widget;

import java.util.List;

import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;

public abstract class Widget implements Renderable {
    public abstract Bounds getBounds();

    public List<ClientTooltipComponent> getTooltip(int mouseX, int mouseY) {
        return List.of();
    }

    public boolean mouseClicked(int mouseX, int mouseY, int button) {
        return false;
    }
}
