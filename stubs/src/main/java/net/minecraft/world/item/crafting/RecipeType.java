// Stand-in for Minecraft's RecipeType (host interface): an identity token recipes are grouped by.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public interface RecipeType<T extends Recipe<?>> {
    // SMELTING, registered as minecraft:smelting with the vanilla contents
    RecipeType<SmeltingRecipe> f_44108_ = register("smelting");

    // register(String): a vanilla type
    static <T extends Recipe<?>> RecipeType<T> register(String name) {
        RecipeType<T> type = simple(new ResourceLocation("minecraft", name));
        ForgeRegistries.RECIPE_TYPES.register(new ResourceLocation("minecraft", name), type);
        return type;
    }

    // simple(id) (Forge): a type whose toString is its id; registering it is up to the caller
    static <T extends Recipe<?>> RecipeType<T> simple(ResourceLocation id) {
        return new RecipeType<>() {
            @Override
            public String toString() {
                return id.toString();
            }
        };
    }
}
