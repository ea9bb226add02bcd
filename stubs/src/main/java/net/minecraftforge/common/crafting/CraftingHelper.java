// Stand-in for Forge's CraftingHelper: reads one ingredient from recipe JSON.
package net.minecraftforge.common.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import net.minecraft.world.item.crafting.Ingredient;

public class CraftingHelper {
    public static Ingredient getIngredient(JsonElement json, boolean allowAir) {
        if (json == null || json.isJsonNull()) throw new JsonSyntaxException("Json cannot be null");
        // Only the vanilla item/tag form exists here: no Forge ingredient serializers are registered.
        if (json.isJsonObject() && json.getAsJsonObject().has("type")) {
            String type = json.getAsJsonObject().get("type").getAsString();
            if (!type.equals("minecraft:item")) throw new JsonSyntaxException("Unknown ingredient type: " + type);
        }
        Ingredient ingredient = Ingredient.m_43917_(json);
        if (!allowAir && ingredient.m_43908_().length == 0) {
            throw new JsonSyntaxException("Ingredients are not allowed to be empty");
        }
        return ingredient;
    }
}
