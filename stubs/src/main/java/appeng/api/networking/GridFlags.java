// Stand-in for AE2's GridFlags: node flags; the stand-in grid stores them but has no channels to assign.
package appeng.api.networking;

public enum GridFlags {
    REQUIRE_CHANNEL
}
