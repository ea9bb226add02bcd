// Stand-in for Minecraft's AbstractCookingRecipe (host class): one ingredient cooked into a result in cookingtime ticks.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class AbstractCookingRecipe implements Recipe<Container> {
    protected final RecipeType<?> type;
    protected final ResourceLocation id;
    protected final String group;
    protected final Ingredient ingredient;
    protected final ItemStack result;
    protected final float experience;
    protected final int cookingTime;

    /**
     * Unlike Minecraft's cooking recipes, no recipe-book category is taken or kept here, so there
     * is no category getter.
     */
    protected AbstractCookingRecipe(RecipeType<?> type, ResourceLocation id, String group, Ingredient ingredient,
                                    ItemStack result, float experience, int cookingTime) {
        this.type = type;
        this.id = id;
        this.group = group;
        this.ingredient = ingredient;
        this.result = result;
        this.experience = experience;
        this.cookingTime = cookingTime;
    }

    // matches: the ingredient against slot 0
    @Override
    public boolean m_5818_(Container container, Level level) {
        return ingredient.test(container.m_8020_(0));
    }

    @Override
    public ItemStack m_5874_(Container container, RegistryAccess access) {
        return result.m_41777_();
    }

    @Override
    public boolean m_8004_(int width, int height) {
        return true;
    }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        NonNullList<Ingredient> list = NonNullList.m_122779_();
        list.add(ingredient);
        return list;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess access) {
        return result;
    }

    public String getGroup() {
        return group;
    }

    public float getExperience() {
        return experience;
    }

    // getCookingTime
    public int m_43753_() {
        return cookingTime;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeType<?> m_6671_() {
        return type;
    }
}
