// Stand-in for Forge's IModInfo: a mod's id and display name from its metadata.
package net.minecraftforge.forgespi.language;

public interface IModInfo {
    String getDisplayName();
}
