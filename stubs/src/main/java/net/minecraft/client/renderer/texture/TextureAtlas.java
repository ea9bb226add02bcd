// Stand-in for Minecraft's TextureAtlas: a fake atlas that gives every sprite name a fixed 16px cell of a 1024x1024 sheet; one instance per resource load.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class TextureAtlas {
    public static final ResourceLocation f_118259_ = new ResourceLocation("textures/atlas/blocks.png");

    private static final int CELLS = 64; // 64x64 cells of 16px on a 1024px sheet
    /** Cell per sprite name, shared by all loads so a name keeps its UVs across reloads. */
    private static final Map<String, Integer> CELL_OF = new HashMap<>();
    private static final Map<Integer, String> NAME_AT = new HashMap<>();

    private final ResourceLocation location;
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new LinkedHashMap<>();
    private final TextureAtlasSprite missing;

    public TextureAtlas(ResourceLocation location) {
        this.location = location;
        this.missing = make(MissingTextureAtlasSprite.m_118071_());
    }

    public ResourceLocation location() { return location; }

    /** No art ships, so every name counts as stitched; the same instance until the next load. */
    public TextureAtlasSprite getSprite(ResourceLocation name) {
        if (name == null || name.equals(MissingTextureAtlasSprite.m_118071_())) return missing;
        return sprites.computeIfAbsent(name, this::make);
    }

    private TextureAtlasSprite make(ResourceLocation name) {
        int cell = cellOf(name.toString());
        float s = 1f / CELLS;
        float u0 = (cell % CELLS) * s, v0 = (cell / CELLS) * s;
        return new TextureAtlasSprite(location, name, u0, u0 + s, v0, v0 + s);
    }

    private static synchronized int cellOf(String name) {
        Integer c = CELL_OF.get(name);
        if (c != null) return c;
        // hash-placed with linear probing so a name's cell does not depend on load order unless two collide
        int cell = Math.floorMod(name.hashCode(), CELLS * CELLS);
        while (NAME_AT.containsKey(cell)) cell = (cell + 1) % (CELLS * CELLS);
        CELL_OF.put(name, cell);
        NAME_AT.put(cell, name);
        return cell;
    }

    /** Host: the sprite name whose cell holds atlas coordinate (u, v), for reading recorded vertices. */
    public static synchronized String spriteAt(float u, float v) {
        int cx = Math.min(CELLS - 1, (int) (u * CELLS)), cy = Math.min(CELLS - 1, (int) (v * CELLS));
        return NAME_AT.get(cy * CELLS + cx);
    }
}
