// Stand-in for EMI's WidgetHolder: what addWidgets may add to a recipe page.
package dev.emi.emi.api.widget;

import dev.emi.emi.api.stack.EmiIngredient;

import net.minecraft.network.chat.Component;

public interface WidgetHolder {
    <T extends Widget> T add(T widget);

    SlotWidget addSlot(EmiIngredient stack, int x, int y);

    FillingArrowWidget addFillingArrow(int x, int y, int time);

    TextWidget addText(Component text, int x, int y, int color, boolean shadow);
}
