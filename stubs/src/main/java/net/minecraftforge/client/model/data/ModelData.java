// Stand-in for Forge's ModelData: per-block model data; the mod only passes the empty instance.
package net.minecraftforge.client.model.data;

public final class ModelData {
    public static final ModelData EMPTY = new ModelData();

    private ModelData() {}
}
