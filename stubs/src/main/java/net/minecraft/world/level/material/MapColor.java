// Stand-in for Minecraft's MapColor (host class): a block's map colour (id and RGB).
package net.minecraft.world.level.material;

public class MapColor {
    /** COLOR_GRAY */
    public static final MapColor f_283818_ = new MapColor(21, 0x4C4C4C);
    /** METAL */
    public static final MapColor f_283906_ = new MapColor(6, 0xA7A7A7);
    /** COLOR_RED */
    public static final MapColor f_283913_ = new MapColor(28, 0x993333);

    public final int f_283805_;
    public final int f_283871_;

    private MapColor(int id, int col) {
        this.f_283805_ = id;
        this.f_283871_ = col;
    }
}
