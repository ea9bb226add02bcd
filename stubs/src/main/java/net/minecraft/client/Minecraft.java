// Stand-in for Minecraft's Minecraft: the process-wide client singleton holding level, player, font, screen, renderers, models, atlases and sounds.
package net.minecraft.client;

import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final GameRenderer f_91063_ = new GameRenderer();
    public final Font f_91062_ = new Font();
    public ClientLevel f_91073_;
    /** The client player (vanilla types it LocalPlayer). */
    public Player f_91074_;
    /** Host: the open screen, and the GUI-scaled window size screens are laid out in. */
    public Screen screen;
    public int guiWidth = 427, guiHeight = 240;

    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final ModelManager modelManager = new ModelManager();
    private final SoundManager soundManager = new SoundManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private TextureAtlas blockAtlas = new TextureAtlas(TextureAtlas.f_118259_);

    private Minecraft() {}

    public static Minecraft m_91087_() { return INSTANCE; }

    public BlockRenderDispatcher m_91289_() { return blockRenderer; }

    public ModelManager m_91304_() { return modelManager; }

    public SoundManager m_91106_() { return soundManager; }

    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; }

    public ItemRenderer m_91291_() { return itemRenderer; }

    /** Host: the block entity render pass (renderers made on each resource load). */
    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() { return blockEntityRenderDispatcher; }

    /** Sprite lookup bound to the current load of that atlas (only the block atlas exists). */
    public Function<ResourceLocation, TextureAtlasSprite> m_91258_(ResourceLocation atlas) {
        if (!TextureAtlas.f_118259_.equals(atlas)) throw new IllegalArgumentException("No atlas " + atlas);
        TextureAtlas current = blockAtlas;
        return current::getSprite;
    }

    /**
     * Host: a resource (re)load: new atlas (new sprite instances), models baked with the ids collected by
     * ModelEvent.RegisterAdditional, fresh block entity renderers.
     */
    public void reloadResources(Collection<ResourceLocation> additionalModels) {
        blockAtlas = new TextureAtlas(TextureAtlas.f_118259_);
        modelManager.bake(additionalModels);
        blockEntityRenderDispatcher.reload();
    }

    /** Host: opens a screen (init at the GUI size) or closes the current one with null. */
    public void setScreen(Screen s) {
        screen = s;
        if (s != null) s.m_6575_(this, guiWidth, guiHeight);
    }

    /** Host: a window resize re-runs the screen's init with the new size. */
    public void resize(int width, int height) {
        guiWidth = width;
        guiHeight = height;
        if (screen != null) screen.m_6575_(this, width, height);
    }

    /**
     * Host: one GUI frame of the open screen at GUI-scaled mouse coordinates; returns the events it drew.
     * Fails like the game when the screen leaves its pose stack unbalanced.
     */
    public List<DrawLog.Event> renderScreen(int mouseX, int mouseY, float partialTick) {
        if (screen == null) return List.of();
        int before = DrawLog.EVENTS.size();
        GuiGraphics g = new GuiGraphics();
        screen.m_88315_(g, mouseX, mouseY, partialTick);
        if (!g.m_280168_().clear()) throw new IllegalStateException("Pose stack not empty");
        return List.copyOf(DrawLog.EVENTS.subList(before, DrawLog.EVENTS.size()));
    }
}
