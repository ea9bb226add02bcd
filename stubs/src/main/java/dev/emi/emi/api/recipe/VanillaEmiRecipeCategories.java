// Stand-in for EMI's VanillaEmiRecipeCategories: the vanilla tabs, set by EmiReloadManager before plugins run.
package dev.emi.emi.api.recipe;

public class VanillaEmiRecipeCategories {
    // Non-final like the real field: the loader assigns it on each reload.
    public static EmiRecipeCategory SMELTING;
}
