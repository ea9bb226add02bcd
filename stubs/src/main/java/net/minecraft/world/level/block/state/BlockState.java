// Stand-in for Minecraft's BlockState (host class): a block with one value per property; canonical, so == compares states.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState {
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = values;
    }

    /** getBlock */
    public Block m_60734_() {
        return owner;
    }

    /** is */
    public boolean m_60713_(Block block) {
        return owner == block;
    }

    /** isAir */
    public boolean m_60795_() {
        // Only the one air block counts here; Minecraft reads the block's air flag, which cave air
        // and void air also set.
        return owner == Blocks.f_50016_;
    }

    /** requiresCorrectToolForDrops */
    public boolean m_60834_() {
        return owner.properties.requiresCorrectToolForDrops;
    }

    /** canBeReplaced: only air is replaceable among the host's blocks. */
    public boolean m_247087_() {
        // Minecraft instead asks the block, whose replaceable flag makes states such as water or
        // short grass replaceable too.
        return m_60795_();
    }

    /** rotate */
    public BlockState m_60717_(Rotation rotation) {
        return owner.m_6843_(this, rotation);
    }

    /** hasBlockEntity */
    public boolean m_155947_() {
        return owner instanceof EntityBlock;
    }

    /** getRenderShape */
    public RenderShape m_60799_() {
        return owner.m_7514_(this);
    }

    /** getValue */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        return (T) v;
    }

    /** setValue: returns the canonical state with that value. */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        Comparable<?> old = values.get(property);
        if (old == null) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        if (old.equals(value)) return this;
        if (!property.m_6908_().contains(value)) throw new IllegalArgumentException(value + " is not a value of " + property);
        Map<Property<?>, Comparable<?>> next = new LinkedHashMap<>(values);
        next.put(property, value);
        return owner.m_49965_().stateFor(next);
    }

    /** hasProperty */
    public boolean m_61138_(Property<?> property) {
        return values.containsKey(property);
    }

    @Override
    public String toString() {
        String s = "Block{" + net.minecraftforge.registries.ForgeRegistries.BLOCKS.getKey(owner) + "}";
        return values.isEmpty() ? s : s + values.entrySet().stream()
                .map(e -> e.getKey().m_61708_() + "=" + e.getValue()).collect(Collectors.joining(",", "[", "]"));
    }
}
