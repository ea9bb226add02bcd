// Stand-in for Minecraft's GsonHelper (host class): typed JSON member reads; a missing or mistyped member is a JsonSyntaxException.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;

public final class GsonHelper {
    private GsonHelper() {}

    private static JsonElement member(JsonObject o, String key, String expected) {
        if (!o.has(key)) throw new JsonSyntaxException("Missing " + key + ", expected to find a " + expected);
        return o.get(key);
    }

    private static JsonSyntaxException wrongType(String key, String expected, JsonElement e) {
        return new JsonSyntaxException("Expected " + key + " to be a " + expected + ", was " + typeOf(e));
    }

    /**
     * Names only the kind for arrays, objects and null, while the game's GsonHelper also shows a
     * shortened form of the value and words a missing element and a JSON null differently.
     */
    private static String typeOf(JsonElement e) {
        if (e == null || e.isJsonNull()) return "null";
        if (e.isJsonArray()) return "an array";
        if (e.isJsonObject()) return "an object";
        JsonPrimitive p = e.getAsJsonPrimitive();
        return p.isNumber() ? "a number (" + p + ")" : p.isBoolean() ? "a boolean (" + p + ")" : "a string (" + p + ")";
    }

    private static JsonPrimitive number(JsonObject o, String key, String expected) {
        JsonElement e = member(o, key, expected);
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) return e.getAsJsonPrimitive();
        throw wrongType(key, expected, e);
    }

    public static JsonArray m_13933_(JsonObject o, String key) {
        JsonElement e = member(o, key, "JsonArray");
        if (e.isJsonArray()) return e.getAsJsonArray();
        throw wrongType(key, "JsonArray", e);
    }

    public static JsonObject m_13930_(JsonObject o, String key) {
        JsonElement e = member(o, key, "JsonObject");
        if (e.isJsonObject()) return e.getAsJsonObject();
        throw wrongType(key, "JsonObject", e);
    }

    // Any primitive reads as its string form, as in the game.
    public static String m_13906_(JsonObject o, String key) {
        JsonElement e = member(o, key, "string");
        if (e.isJsonPrimitive()) return e.getAsString();
        throw wrongType(key, "string", e);
    }

    public static int m_13927_(JsonObject o, String key) { return number(o, key, "Int").getAsInt(); }

    public static int m_13824_(JsonObject o, String key, int def) { return o.has(key) ? m_13927_(o, key) : def; }

    public static long m_13921_(JsonObject o, String key) { return number(o, key, "Long").getAsLong(); }

    public static float m_13820_(JsonObject o, String key, float def) {
        return o.has(key) ? number(o, key, "Float").getAsFloat() : def;
    }
}
