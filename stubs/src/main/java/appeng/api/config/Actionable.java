// Stand-in for AE2's Actionable: MODULATE changes storage, SIMULATE only reports.
package appeng.api.config;

public enum Actionable {
    MODULATE,
    SIMULATE
}
