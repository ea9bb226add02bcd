// Stand-in for Minecraft's MenuScreens: one screen factory per menu type, and the client open path (factory, containerMenu, setScreen).
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    public static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void m_96206_(
            MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        if (SCREENS.putIfAbsent(type, factory) != null) {
            throw new IllegalStateException("Duplicate attempt to register a screen factory for " + type);
        }
    }

    /** Host (Forge): the factory for a menu type, or empty with the game's warning. */
    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> Optional<ScreenConstructor<T, ?>> getScreenFactory(
            MenuType<T> type, Minecraft mc, int windowId, Component title) {
        ScreenConstructor<T, ?> f = type == null ? null : (ScreenConstructor<T, ?>) SCREENS.get(type);
        if (f == null) System.err.println("[WARN] Failed to create screen for menu type: " + type);
        return Optional.ofNullable(f);
    }

    /**
     * Host: the client side of an open-menu packet once the menu is built: the factory makes the screen,
     * the client player's containerMenu becomes its menu, and the screen is set (init at the GUI size).
     * Returns null when no factory is registered.
     */
    public static <T extends AbstractContainerMenu> Screen open(MenuType<T> type, T menu, Component title) {
        Minecraft mc = Minecraft.m_91087_();
        Optional<ScreenConstructor<T, ?>> f = getScreenFactory(type, mc, 0, title);
        if (f.isEmpty()) return null;
        Player player = mc.f_91074_;
        Screen screen = f.get().m_96214_(menu, player.m_150109_(), title);
        player.containerMenu = ((MenuAccess<?>) screen).m_6262_();
        mc.setScreen(screen);
        return screen;
    }

    // U is bounded by Screen alone here: with the MenuAccess<T> intersection javac cannot type the mod's
    // implicit lambdas (creative ClientSetup); register() still demands Screen & MenuAccess<M>.
    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U m_96214_(T menu, Inventory inventory, Component title);
    }
}
