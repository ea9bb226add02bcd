// Stand-in for Forge's FMLJavaModLoadingContext: the mod bus of the mod being constructed (thread-local).
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static final ThreadLocal<FMLJavaModLoadingContext> CURRENT = new ThreadLocal<>();
    private final IEventBus modBus;

    public FMLJavaModLoadingContext(IEventBus modBus) { this.modBus = modBus; }

    public static FMLJavaModLoadingContext get() {
        FMLJavaModLoadingContext c = CURRENT.get();
        if (c == null) throw new IllegalStateException("no mod is being loaded on this thread");
        return c;
    }

    public IEventBus getModEventBus() { return modBus; }

    // Host: standin.ModLoading sets the context around mod construction.
    public static void set(FMLJavaModLoadingContext context) {
        if (context == null) CURRENT.remove(); else CURRENT.set(context);
    }
}
