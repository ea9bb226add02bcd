/*
 * Declares and registers the forge multiblock content with Forge's deferred registers: nine
 * structure blocks, each with a matching block item, two standalone items, two block entity types,
 * two menus, a recipe type with its serializer, and one creative tab. The static fields only queue
 * entries. Nothing reaches the game until register attaches each deferred register to the mod
 * event bus, and only then can the suppliers' get() calls resolve. Several suppliers look up other
 * entries lazily, such as block entity types that name their blocks and the tab that lists items,
 * so they depend on the registration order that Forge applies to these registries.
 */
package com.quavomex.industrialfurnace.creative;

import com.quavomex.industrialfurnace.creative.block.ControllerBlock;
import com.quavomex.industrialfurnace.creative.block.ControllerBlockEntity;
import com.quavomex.industrialfurnace.creative.block.CoreBlock;
import com.quavomex.industrialfurnace.creative.block.PartBlock;
import com.quavomex.industrialfurnace.creative.block.PartKind;
import com.quavomex.industrialfurnace.creative.block.PortBlock;
import com.quavomex.industrialfurnace.creative.block.PortBlockEntity;
import com.quavomex.industrialfurnace.creative.block.PortKind;
import com.quavomex.industrialfurnace.creative.client.ClientSetup;
import com.quavomex.industrialfurnace.creative.menu.ControllerMenu;
import com.quavomex.industrialfurnace.creative.menu.PortMenu;
import com.quavomex.industrialfurnace.creative.recipe.ForgeRecipe;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registry holder for the forge multiblock: its blocks, items, block entities, menus, recipe type
 * and creative tab. The structure is a 7x7x7 hull (see {@code ForgeLayout}) built with the Forge
 * Builder item.
 */
public final class CreativeForge {

    public static final String MOD_ID = "industrialfurnace";

    /**
     * All seven registers share MOD_ID as their namespace, so every entry below gets an id of the
     * form industrialfurnace:name.
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, MOD_ID);
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MOD_ID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, MOD_ID);
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, MOD_ID);
    public static final DeferredRegister<RecipeType<?>> RECIPE_TYPES = DeferredRegister.create(ForgeRegistries.RECIPE_TYPES, MOD_ID);
    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS = DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, MOD_ID);
    /**
     * Creative tabs are queued through the vanilla registry key rather than a ForgeRegistries
     * entry, but they are attached to the bus in the same way in register.
     */
    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.f_279569_, MOD_ID);

    /** The structure blocks. */
    public static final RegistryObject<Block> FRAME = block("forge_frame", () -> new PartBlock(PartKind.FRAME));
    /**
     * Four of these blocks share the PartBlock class and differ only by PartKind. The builder's
     * wall test tells them apart by that kind, not by block identity.
     */
    public static final RegistryObject<Block> CASING = block("forge_casing", () -> new PartBlock(PartKind.CASING));
    public static final RegistryObject<Block> VENT = block("forge_vent", () -> new PartBlock(PartKind.VENT));
    public static final RegistryObject<Block> GLASS = block("forge_glass", () -> new PartBlock(PartKind.GLASS));
    /**
     * The three ports share PortBlock and are told apart by PortKind. They also share the single
     * PORT_BE block entity type.
     */
    public static final RegistryObject<Block> INPUT_PORT = block("forge_input_port", () -> new PortBlock(PortKind.INPUT));
    public static final RegistryObject<Block> OUTPUT_PORT = block("forge_output_port", () -> new PortBlock(PortKind.OUTPUT));
    public static final RegistryObject<Block> ENERGY_PORT = block("forge_energy_port", () -> new PortBlock(PortKind.ENERGY));
    public static final RegistryObject<Block> CONTROLLER = block("forge_controller", ControllerBlock::new);
    public static final RegistryObject<Block> CORE = block("forge_core", CoreBlock::new);

    /**
     * Registered directly, not through block(), because these items have no block of their own.
     */
    public static final RegistryObject<Item> BUILDER = ITEMS.register("forge_builder", ForgeBuilderItem::new);
    public static final RegistryObject<Item> SPEED_MODULE = ITEMS.register("forge_speed_module", SpeedModuleItem::new);

    /**
     * Only the controller block may carry this entity type, so a ControllerBlockEntity exists only
     * at controller positions.
     */
    public static final RegistryObject<BlockEntityType<ControllerBlockEntity>> CONTROLLER_BE = BLOCK_ENTITIES.register(
            "forge_controller",
            () -> BlockEntityType.Builder.m_155273_((pos, state) -> new ControllerBlockEntity(pos, state),
                    CONTROLLER.get()).m_58966_(null));
    /**
     * One block entity type serves all three port blocks. PortBlockEntity has to work out its role
     * from the block it sits in.
     */
    public static final RegistryObject<BlockEntityType<PortBlockEntity>> PORT_BE = BLOCK_ENTITIES.register(
            "forge_port",
            () -> BlockEntityType.Builder.m_155273_(PortBlockEntity::new,
                    INPUT_PORT.get(), OUTPUT_PORT.get(), ENERGY_PORT.get()).m_58966_(null));

    /**
     * IForgeMenuType.create lets the client-side menu constructor read extra data sent with the
     * open request. The controller and port menus rely on this.
     */
    public static final RegistryObject<MenuType<ControllerMenu>> CONTROLLER_MENU = MENUS.register(
            "forge_controller", () -> IForgeMenuType.create(ControllerMenu::new));
    public static final RegistryObject<MenuType<PortMenu>> PORT_MENU = MENUS.register(
            "forge_port", () -> IForgeMenuType.create(PortMenu::new));

    /**
     * The recipe type id and the serializer id are both industrialfurnace:forging, so recipe JSON
     * using that type resolves to ForgeRecipe.Serializer.
     */
    public static final RegistryObject<RecipeType<ForgeRecipe>> FORGING = RECIPE_TYPES.register(
            "forging", () -> RecipeType.simple(new ResourceLocation(MOD_ID, "forging")));
    public static final RegistryObject<RecipeSerializer<ForgeRecipe>> FORGING_SERIALIZER = SERIALIZERS.register(
            "forging", ForgeRecipe.Serializer::new);

    /**
     * The tab's icon and contents call get() lazily, when the tab is built, so they run only after
     * the blocks and items exist. The builder and speed module are listed first, then the blocks
     * in the order of the list.
     */
    public static final RegistryObject<CreativeModeTab> TAB = TABS.register("creative_forge",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.creativeforge"))
                    .m_257737_(() -> new ItemStack(CONTROLLER.get()))
                    .m_257501_((params, out) -> {
                        out.m_246326_(BUILDER.get());
                        out.m_246326_(SPEED_MODULE.get());
                        List.of(CONTROLLER, FRAME, CASING, VENT, GLASS,
                                        INPUT_PORT, OUTPUT_PORT, ENERGY_PORT, CORE)
                                .forEach(b -> out.m_246326_(b.get()));
                    })
                    .m_257652_());

    /**
     * Registers the block and a plain BlockItem under the same name. The item supplier captures
     * the RegistryObject and calls get() only when items are built, which happens after blocks are
     * registered. Calling it earlier would fail because the block would not yet be present.
     */
    private static RegistryObject<Block> block(String name, Supplier<Block> factory) {
        RegistryObject<Block> block = BLOCKS.register(name, factory);
        ITEMS.register(name, () -> new BlockItem(block.get(), new Item.Properties()));
        return block;
    }

    /**
     * This is a static holder only, so it cannot be instantiated.
     */
    private CreativeForge() {}

    /**
     * Must be called once with the mod event bus during mod construction, before the registry
     * events fire. A register that is left unattached leaves its RegistryObjects empty, and their
     * get() calls then fail.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        BLOCK_ENTITIES.register(bus);
        MENUS.register(bus);
        RECIPE_TYPES.register(bus);
        SERIALIZERS.register(bus);
        TABS.register(bus);
        // Client-only setup runs only on the physical client, so a dedicated server never loads
        // ClientSetup.
        if (FMLEnvironment.dist.isClient()) {
            ClientSetup.init(bus);
        }
    }
}
