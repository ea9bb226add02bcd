// Stand-in for Minecraft's MenuType (host class): a registered menu kind holding the factory the client builds menus with.
package net.minecraft.world.inventory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.network.IContainerFactory;
import org.jetbrains.annotations.Nullable;

public class MenuType<T extends AbstractContainerMenu> {
    private final MenuSupplier<T> constructor;

    // vanilla also takes feature flags, which the stand-in does not model
    public MenuType(MenuSupplier<T> constructor) {
        this.constructor = constructor;
    }

    // create(id, inventory, extraData) (Forge's IForgeMenuType): the factory reads the extra data
    public T create(int windowId, Inventory inventory, @Nullable FriendlyByteBuf extraData) {
        if (constructor instanceof IContainerFactory<T> f) return f.create(windowId, inventory, extraData);
        return constructor.m_39994_(windowId, inventory);
    }

    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        // create(id, inventory)
        T m_39994_(int containerId, Inventory inventory);
    }
}
