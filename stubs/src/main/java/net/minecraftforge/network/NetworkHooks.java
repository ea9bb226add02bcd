// Stand-in for Forge's NetworkHooks: opens a menu on the server and hands the open packet to the integrated client.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class NetworkHooks {
    // Vanilla's per-player window counter cycles 1..100; one integrated player here.
    private static int containerCounter;

    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
        openScreen(player, provider, buf -> buf.m_130064_(pos));
    }

    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraDataWriter) {
        if (player.m_9236_().f_46443_) return;
        // Close what is open first, as doCloseContainer does.
        if (player.containerMenu != null) player.containerMenu.removed(player);
        player.containerMenu = null;

        FriendlyByteBuf extra = new FriendlyByteBuf(Unpooled.buffer());
        extraDataWriter.accept(extra);
        byte[] data = new byte[extra.readableBytes()];
        extra.readBytes(data);
        // The packet carries the data length-prefixed (varint); Forge's limit applies to the whole.
        int total = data.length + varIntSize(data.length);
        if (total < 1 || total > 32600) {
            throw new IllegalArgumentException("Invalid PacketBuffer for openGui, found " + total + " bytes");
        }

        containerCounter = containerCounter % 100 + 1;
        int windowId = containerCounter;
        AbstractContainerMenu menu = provider.m_7208_(windowId, player.m_150109_(), player);
        if (menu == null) return;
        player.containerMenu = menu;
        openOnClient(menu, windowId, provider.m_5446_(), data);
    }

    // Client side of the OpenContainer packet: the menu type's factory reads the extra data, then the screen opens.
    @SuppressWarnings("unchecked")
    private static <T extends AbstractContainerMenu> void openOnClient(AbstractContainerMenu serverMenu, int windowId,
            Component title, byte[] data) {
        Player clientPlayer = Minecraft.m_91087_().f_91074_;
        if (clientPlayer == null) return;
        MenuType<T> type = (MenuType<T>) serverMenu.getType();
        T clientMenu = type.create(windowId, clientPlayer.m_150109_(), new FriendlyByteBuf(Unpooled.wrappedBuffer(data)));
        if (MenuScreens.open(type, clientMenu, title) == null) return;
        // First full sync of slots and data, as the server's initMenu does.
        serverMenu.sendAllDataToRemote(clientMenu);
    }

    private static int varIntSize(int value) {
        int n = 1;
        while ((value & ~0x7F) != 0) {
            value >>>= 7;
            n++;
        }
        return n;
    }
}
