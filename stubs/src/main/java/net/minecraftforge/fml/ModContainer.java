// Stand-in for Forge's ModContainer: one loaded mod and its metadata.
package net.minecraftforge.fml;

import net.minecraftforge.forgespi.language.IModInfo;

public class ModContainer {
    private final IModInfo info;

    ModContainer(String modId, String displayName) {
        this.info = new IModInfo() {
            @Override public String getDisplayName() { return displayName; }
        };
    }

    public IModInfo getModInfo() { return info; }
}
