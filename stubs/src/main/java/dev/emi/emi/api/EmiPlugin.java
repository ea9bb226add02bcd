// Stand-in for EMI's EmiPlugin: the hook EmiReloadManager calls once per reload.
package dev.emi.emi.api;

public interface EmiPlugin {
    void register(EmiRegistry registry);
}
