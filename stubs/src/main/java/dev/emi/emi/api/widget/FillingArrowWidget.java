// Stand-in for EMI's filling arrow: a 24x17 arrow that fills over `time` ms; keeps its tooltip lines.
package dev.emi.emi.api.widget;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;

public class FillingArrowWidget extends Widget {
    private final int x, y, time;
    private final List<Component> tooltip = new ArrayList<>();

    public FillingArrowWidget(int x, int y, int time) {
        this.x = x;
        this.y = y;
        this.time = time;
    }

    public int getTime() {
        return time;
    }

    public FillingArrowWidget tooltipText(List<Component> lines) {
        tooltip.addAll(lines);
        return this;
    }

    @Override
    public Bounds getBounds() {
        return new Bounds(x, y, 24, 17);
    }

    @Override
    public List<ClientTooltipComponent> getTooltip(int mouseX, int mouseY) {
        return tooltip.stream().map(c -> ClientTooltipComponent.m_169948_(c.m_7532_())).toList();
    }

    // The arrow is EMI's own texture, which the stand-in does not have; getTime() tells its speed.
    @Override
    public void m_88315_(GuiGraphics draw, int mouseX, int mouseY, float delta) {
    }
}
