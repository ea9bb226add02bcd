// Stand-in for Forge's ModList: the ids of the mods the stand-in host was started with.
package net.minecraftforge.fml;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return mods.containsKey(modId); }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }

    // Host: standin.ModLoading fills the list once, before any mod is constructed.
    public void add(String modId, String displayName) { mods.put(modId, new ModContainer(modId, displayName)); }
}
