/*
 * Declares and registers every game object of the mod: blocks, their block items, extra items,
 * block entity types, menus, a creative tab, sounds, recipe types and recipe serializers. Each
 * static field queues a supplier on one of the shared DeferredRegisters. Nothing is built until
 * the constructor attaches those registers to the mod event bus and the registry events call the
 * suppliers. Later suppliers call get() on earlier entries, so block entity types and block items
 * depend on the blocks already being registered when their turn comes.
 */
package com.quavomex.industrialfurnace;

import com.quavomex.industrialfurnace.content.BusMenu;
import com.quavomex.industrialfurnace.content.ControllerMenu;
import com.quavomex.industrialfurnace.content.FurnaceControllerBlock;
import com.quavomex.industrialfurnace.content.FurnaceControllerBlockEntity;
import com.quavomex.industrialfurnace.content.FurnacePartBlock;
import com.quavomex.industrialfurnace.content.MachineKind;
import com.quavomex.industrialfurnace.content.PortBlock;
import com.quavomex.industrialfurnace.content.PortBlockEntity;
import com.quavomex.industrialfurnace.content.PortKind;
import com.quavomex.industrialfurnace.creative.CreativeForge;
import com.quavomex.industrialfurnace.recipe.CrushingRecipe;
import com.quavomex.industrialfurnace.recipe.EnrichingRecipe;
import com.quavomex.industrialfurnace.recipe.InfusingRecipe;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod(IndustrialFurnace.MOD_ID)
public class IndustrialFurnace {
    /**
     * Namespace shared by every DeferredRegister and ResourceLocation in this class, and the
     * prefix of each recipe type's string form.
     */
    public static final String MOD_ID = "industrialfurnace";

    /**
     * Each register only collects suppliers until register(bus) is called in the constructor, so
     * declaring a field here creates no object at class load.
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, MOD_ID);
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, MOD_ID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, MOD_ID);
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, MOD_ID);
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, MOD_ID);
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, MOD_ID);
    /**
     * The registry name and the ResourceLocation handed to the sound factory use the same path, so
     * the registered id matches the sound's own location; renaming one without the other makes
     * them differ.
     */
    public static final RegistryObject<SoundEvent> FURNACE_WORKING =
            SOUNDS.register("furnace_working", () ->
                    SoundEvent.m_262824_(new ResourceLocation(MOD_ID, "furnace_working")));

    public static final RegistryObject<SoundEvent> CRUSHER_WORKING =
            SOUNDS.register("crusher_working", () ->
                    SoundEvent.m_262824_(new ResourceLocation(MOD_ID, "crusher_working")));

    public static final RegistryObject<SoundEvent> INFUSER_WORKING =
            SOUNDS.register("infuser_working", () ->
                    SoundEvent.m_262824_(new ResourceLocation(MOD_ID, "infuser_working")));

    public static final RegistryObject<SoundEvent> ENRICHER_WORKING =
            SOUNDS.register("enricher_working", () ->
                    SoundEvent.m_262824_(new ResourceLocation(MOD_ID, "enricher_working")));

    public static final RegistryObject<SoundEvent> COMPRESSOR_WORKING =
            SOUNDS.register("compressor_working", () ->
                    SoundEvent.m_262824_(new ResourceLocation(MOD_ID, "compressor_working")));

    public static final DeferredRegister<RecipeType<?>> RECIPE_TYPES =
            DeferredRegister.create(ForgeRegistries.RECIPE_TYPES, MOD_ID);
    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, MOD_ID);
    /**
     * An anonymous RecipeType with no behaviour beyond toString, which yields
     * "industrialfurnace:crushing" to match the registry name given here.
     */
    public static final RegistryObject<RecipeType<CrushingRecipe>> CRUSHING_TYPE =
            RECIPE_TYPES.register("crushing", () -> new RecipeType<>() {
                @Override public String toString() { return MOD_ID + ":crushing"; }
            });
    public static final RegistryObject<RecipeSerializer<CrushingRecipe>> CRUSHING_SERIALIZER =
            SERIALIZERS.register("crushing", CrushingRecipe.Serializer::new);

    public static final RegistryObject<RecipeType<InfusingRecipe>> INFUSING_TYPE =
            RECIPE_TYPES.register("infusing", () -> new RecipeType<>() {
                @Override public String toString() { return MOD_ID + ":infusing"; }
            });
    /**
     * Infusing and compressing share the InfusingRecipe class, and the Kind passed to each
     * serializer is what tells the two recipe families apart.
     */
    public static final RegistryObject<RecipeSerializer<InfusingRecipe>> INFUSING_SERIALIZER =
            SERIALIZERS.register("infusing", () -> new InfusingRecipe.Serializer(InfusingRecipe.Kind.INFUSING));
    /**
     * A type separate from INFUSING_TYPE, so recipe lookups by type keep compressing recipes apart
     * from infusing ones even though both are InfusingRecipe.
     */
    public static final RegistryObject<RecipeType<InfusingRecipe>> COMPRESSING_TYPE =
            RECIPE_TYPES.register("compressing", () -> new RecipeType<>() {
                @Override public String toString() { return MOD_ID + ":compressing"; }
            });
    public static final RegistryObject<RecipeSerializer<InfusingRecipe>> COMPRESSING_SERIALIZER =
            SERIALIZERS.register("compressing", () -> new InfusingRecipe.Serializer(InfusingRecipe.Kind.COMPRESSING));

    public static final RegistryObject<RecipeType<EnrichingRecipe>> ENRICHING_TYPE =
            RECIPE_TYPES.register("enriching", () -> new RecipeType<>() {
                @Override public String toString() { return MOD_ID + ":enriching"; }
            });
    public static final RegistryObject<RecipeSerializer<EnrichingRecipe>> ENRICHING_SERIALIZER =
            SERIALIZERS.register("enriching", EnrichingRecipe.Serializer::new);

    /**
     * The four port blocks share PortBlock and differ only by PortKind. The five controllers share
     * FurnaceControllerBlock and differ only by MachineKind.
     */
    public static final RegistryObject<FurnacePartBlock> CASING =
            BLOCKS.register("furnace_casing", FurnacePartBlock::new);
    public static final RegistryObject<PortBlock> ENERGY_PORT =
            BLOCKS.register("furnace_energy_port", () -> new PortBlock(PortKind.ENERGY));
    public static final RegistryObject<PortBlock> INPUT_BUS =
            BLOCKS.register("furnace_input_bus", () -> new PortBlock(PortKind.INPUT));
    public static final RegistryObject<PortBlock> OUTPUT_BUS =
            BLOCKS.register("furnace_output_bus", () -> new PortBlock(PortKind.OUTPUT));
    public static final RegistryObject<PortBlock> FLUID_PORT =
            BLOCKS.register("furnace_fluid_port", () -> new PortBlock(PortKind.FLUID));
    public static final RegistryObject<FurnaceControllerBlock> CONTROLLER =
            BLOCKS.register("furnace_controller", () -> new FurnaceControllerBlock(MachineKind.FURNACE));
    public static final RegistryObject<FurnaceControllerBlock> CRUSHER_CONTROLLER =
            BLOCKS.register("crusher_controller", () -> new FurnaceControllerBlock(MachineKind.CRUSHER));
    public static final RegistryObject<FurnaceControllerBlock> INFUSER_CONTROLLER =
            BLOCKS.register("infuser_controller", () -> new FurnaceControllerBlock(MachineKind.INFUSER));
    public static final RegistryObject<FurnaceControllerBlock> ENRICHER_CONTROLLER =
            BLOCKS.register("enricher_controller", () -> new FurnaceControllerBlock(MachineKind.ENRICHER));
    public static final RegistryObject<FurnaceControllerBlock> COMPRESSOR_CONTROLLER =
            BLOCKS.register("compressor_controller", () -> new FurnaceControllerBlock(MachineKind.COMPRESSOR));

    static {
        // Static initialisation runs in textual order, so this block sees the block fields above
        // already assigned; placed before them it would iterate over nulls. Each block gets a
        // BlockItem whose item name is the path of the block's id, for example "furnace_casing".
        // b.get() sits inside the supplier, so the block is only resolved when the item registry
        // event runs.
        for (RegistryObject<? extends Block> b : List.of(CASING, ENERGY_PORT, INPUT_BUS, OUTPUT_BUS,
                FLUID_PORT, CONTROLLER, CRUSHER_CONTROLLER, INFUSER_CONTROLLER, ENRICHER_CONTROLLER,
                COMPRESSOR_CONTROLLER)) {
            ITEMS.register(b.getId().m_135815_(), () -> new BlockItem(b.get(), new Item.Properties()));
        }
    }

    /**
     * Plain items with default properties; nothing in this class gives them any behaviour.
     */
    public static final RegistryObject<Item> FURNACE_CORE =
            ITEMS.register("furnace_core", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> CRUSHER_CORE =
            ITEMS.register("crusher_core", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> INFUSER_CORE =
            ITEMS.register("infuser_core", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> ENRICHER_CORE =
            ITEMS.register("enricher_core", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> COMPRESSOR_CORE =
            ITEMS.register("compressor_core", () -> new Item(new Item.Properties()));

    /**
     * One block entity type covers all four port blocks, so a new port block must be added to this
     * list to get a PortBlockEntity of this type. The get() calls run inside the supplier, which
     * needs the blocks to be registered before block entity types.
     */
    public static final RegistryObject<BlockEntityType<PortBlockEntity>> PORT_BE =
            BLOCK_ENTITIES.register("furnace_port", () -> BlockEntityType.Builder
                    .m_155273_(PortBlockEntity::new,
                            ENERGY_PORT.get(), INPUT_BUS.get(), OUTPUT_BUS.get(), FLUID_PORT.get())
                    .m_58966_(null));
    /**
     * Likewise shared by all five controller blocks, whatever their MachineKind.
     */
    public static final RegistryObject<BlockEntityType<FurnaceControllerBlockEntity>> CONTROLLER_BE =
            BLOCK_ENTITIES.register("furnace_controller", () -> BlockEntityType.Builder
                    .m_155273_(FurnaceControllerBlockEntity::new,
                            CONTROLLER.get(), CRUSHER_CONTROLLER.get(), INFUSER_CONTROLLER.get(),
                            ENRICHER_CONTROLLER.get(), COMPRESSOR_CONTROLLER.get())
                    .m_58966_(null));

    /**
     * The client-side factory reads one value from the extra-data buffer and passes it to the menu
     * constructor. Whatever opens this menu on the server must write that same value first, or the
     * read does not line up.
     */
    public static final RegistryObject<MenuType<ControllerMenu>> CONTROLLER_MENU =
            MENUS.register("machine_controller",
                    () -> IForgeMenuType.create((id, inv, buf) -> new ControllerMenu(id, inv, buf.m_130135_())));

    /**
     * Same buffer contract as the controller menu, but the value goes to BusMenu.
     */
    public static final RegistryObject<MenuType<BusMenu>> BUS_MENU =
            MENUS.register("furnace_bus",
                    () -> IForgeMenuType.create((id, inv, buf) -> new BusMenu(id, inv, buf.m_130135_())));

    /**
     * The tab icon is the furnace controller's item. Entries appear in list order: the
     * controllers, then the casing and ports, then the core items.
     */
    public static final RegistryObject<CreativeModeTab> TAB = TABS.register("main",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.industrialfurnace"))
                    .m_257737_(() -> new ItemStack(CONTROLLER.get()))
                    .m_257501_((params, out) -> {
                        // A block listed in the static block above but not here gets an item
                        // without appearing in this tab.
                        for (RegistryObject<? extends Block> b : List.of(CONTROLLER, CRUSHER_CONTROLLER,
                                INFUSER_CONTROLLER, ENRICHER_CONTROLLER, COMPRESSOR_CONTROLLER, CASING,
                                ENERGY_PORT, INPUT_BUS, OUTPUT_BUS, FLUID_PORT)) {
                            out.m_246326_(b.get());
                        }
                        for (RegistryObject<Item> c : List.of(FURNACE_CORE, CRUSHER_CORE, INFUSER_CORE,
                                ENRICHER_CORE, COMPRESSOR_CORE)) {
                            out.m_246326_(c.get());
                        }
                        // ME buses are optional and only listed when they have been registered
                        for (String me : List.of("me_input_bus", "me_output_bus")) {
                            // The lookup runs each time the tab contents are built, and uses the
                            // same namespace, so any later registration of these names under this
                            // mod is picked up.
                            Item mi = ForgeRegistries.ITEMS.getValue(new ResourceLocation(MOD_ID, me));
                            // Both a null result and the one fixed Items entry checked here are
                            // skipped, so an unregistered name adds nothing to the tab.
                            if (mi != null && mi != Items.f_41852_) out.m_246326_(mi);
                        }
                    })
                    .m_257652_());

    /**
     * Runs once when the mod loads and wires every register to the mod event bus.
     */
    public IndustrialFurnace() {
        var bus = FMLJavaModLoadingContext.get().getModEventBus();
        // The ae2 compatibility class is only referenced inside this check, and its call runs
        // before any register is attached to the bus.
        if (ModList.get().isLoaded("ae2")) {
            com.quavomex.industrialfurnace.compat.ae2.AeCompat.register();
        }
        // Attaching each register subscribes it to its registry event; a register left out here
        // would have all its entries silently never created.
        BLOCKS.register(bus);
        ITEMS.register(bus);
        BLOCK_ENTITIES.register(bus);
        MENUS.register(bus);
        TABS.register(bus);
        SOUNDS.register(bus);
        RECIPE_TYPES.register(bus);
        SERIALIZERS.register(bus);
        // The same mod bus is handed to CreativeForge so it can subscribe its own listeners there.
        CreativeForge.register(bus);
    }
}
