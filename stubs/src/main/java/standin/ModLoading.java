// Stand-in for Forge's mod loader (FML): lists the mods, constructs the @Mod class, registers its subscribers, fires registration and client setup.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoading {
    // The mod's classes live under this package; FML finds annotated classes by scanning the mod file.
    static final String MOD_PACKAGE = "com/quavomex/industrialfurnace";
    private static final Map<String, String> OPTIONAL_MODS =
            Map.of("ae2", "Applied Energistics 2", "mekanism", "Mekanism", "emi", "EMI");

    private static EventBus modBus;

    private ModLoading() {}

    /** Loads the game and the mod once per JVM; later calls return at once, as one JVM keeps one loaded game. */
    public static synchronized void load(Set<String> optionalMods) {
        if (modBus != null) return;
        modBus = new EventBus();

        ModList mods = ModList.get();
        mods.add("minecraft", "Minecraft");
        mods.add("forge", "Forge");
        mods.add(readModId(), readDisplayName());
        for (String id : new TreeSet<>(optionalMods)) {
            if (OPTIONAL_MODS.containsKey(id)) mods.add(id, OPTIONAL_MODS.get(id));
        }

        // Vanilla contents register themselves in their static initializers, before any mod.
        for (Class<?> c : List.of(Fluids.class, Blocks.class, Items.class, SoundEvents.class)) initClass(c.getName());

        // CONSTRUCT: the @Mod class with its context current, then its @EventBusSubscriber classes.
        FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(modBus));
        try {
            // Optional stand-in mods with a @Mod class of their own (the AE2 one registers its pattern item).
            if (mods.isLoaded("ae2")) Class.forName("appeng.core.AppEng").getConstructor().newInstance();
            for (Class<?> c : scan(Mod.class)) {
                initClass(c.getName());
                c.getConstructor().newInstance();
            }
            for (Class<?> c : scan(Mod.EventBusSubscriber.class)) {
                Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
                boolean ours = sub.modid().isEmpty() || sub.modid().equals(readModId());
                if (ours && Arrays.asList(sub.value()).contains(FMLEnvironment.dist)
                        && sub.bus() == Mod.EventBusSubscriber.Bus.MOD) {
                    modBus.register(c);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("mod construction failed", e.getCause() != null ? e.getCause() : e);
        } finally {
            FMLJavaModLoadingContext.set(null);
        }

        // Registration, one event per registry in the game's order.
        for (IForgeRegistry<?> registry : ForgeRegistries.ORDER) modBus.post(new RegisterEvent(registry));

        // Client start-up: renderers, client setup (with its enqueued work), then the first resource load.
        if (FMLEnvironment.dist.isClient()) {
            modBus.post(new EntityRenderersEvent.RegisterRenderers());
            FMLClientSetupEvent setup = new FMLClientSetupEvent();
            modBus.post(setup);
            setup.runEnqueuedWork();
            Minecraft.m_91087_().reloadResources(gatherAdditionalModels());
        }
    }

    /** Host: the extra model ids mods register; Forge asks at every model bake (resource reload). */
    public static Set<ResourceLocation> gatherAdditionalModels() {
        Set<ResourceLocation> models = new LinkedHashSet<>();
        modBus.post(new ModelEvent.RegisterAdditional(models));
        return models;
    }

    private static void initClass(String name) {
        try {
            Class.forName(name, true, ModLoading.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The mod's classes carrying an annotation, found from the class files (matching ones are loaded, not initialized). */
    static List<Class<?>> scan(Class<? extends Annotation> annotation) {
        byte[] descriptor = ("L" + annotation.getName().replace('.', '/') + ";").getBytes(StandardCharsets.UTF_8);
        List<Class<?>> found = new ArrayList<>();
        ClassLoader loader = ModLoading.class.getClassLoader();
        try {
            Enumeration<URL> roots = loader.getResources(MOD_PACKAGE);
            while (roots.hasMoreElements()) {
                Path root = toPath(roots.nextElement());
                Path base = root.getParent();
                for (int i = 1; i < MOD_PACKAGE.split("/").length; i++) base = base.getParent();
                final Path classRoot = base;
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class")).sorted()::iterator) {
                        if (!contains(Files.readAllBytes(p), descriptor)) continue;
                        String rel = classRoot.relativize(p).toString().replace('\\', '/');
                        Class<?> c = Class.forName(rel.substring(0, rel.length() - 6).replace('/', '.'), false, loader);
                        if (c.isAnnotationPresent(annotation)) found.add(c);
                    }
                }
            }
        } catch (IOException | URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException("scanning the mod's classes failed", e);
        }
        return found;
    }

    private static Path toPath(URL url) throws IOException, URISyntaxException {
        if (!url.getProtocol().equals("jar")) return Path.of(url.toURI());
        FileSystem fs;
        try {
            fs = FileSystems.getFileSystem(url.toURI());
        } catch (FileSystemNotFoundException e) {
            fs = FileSystems.newFileSystem(url.toURI(), Map.of());
        }
        return fs.getPath(url.toURI().getSchemeSpecificPart().substring(url.toURI().getSchemeSpecificPart().indexOf("!") + 1));
    }

    private static boolean contains(byte[] data, byte[] needle) {
        outer:
        for (int i = 0; i + needle.length <= data.length; i++) {
            for (int j = 0; j < needle.length; j++) if (data[i + j] != needle[j]) continue outer;
            return true;
        }
        return false;
    }

    // The mod's metadata (META-INF/mods.toml): its id and display name.
    private static String modsToml(String key, String fallback) {
        try (InputStream in = ModLoading.class.getClassLoader().getResourceAsStream("META-INF/mods.toml")) {
            if (in == null) return fallback;
            Matcher m = Pattern.compile("(?m)^\\s*" + key + "\\s*=\\s*\"([^\"]*)\"")
                    .matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return m.find() ? m.group(1) : fallback;
        } catch (IOException e) {
            return fallback;
        }
    }

    private static String readModId() { return modsToml("modId", "industrialfurnace"); }

    private static String readDisplayName() { return modsToml("displayName", readModId()); }
}
