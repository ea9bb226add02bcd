// Stand-in for Forge's CapabilityManager: hands out the single Capability per interface name.
package net.minecraftforge.common.capabilities;

import java.util.HashMap;
import java.util.Map;

public class CapabilityManager {
    private static final Map<String, Capability<?>> CAPS = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized <T> Capability<T> get(CapabilityToken<T> type) {
        return (Capability<T>) CAPS.computeIfAbsent(type.getType(), Capability::new);
    }
}
