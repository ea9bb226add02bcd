// Stand-in for Minecraft's CollectionTag (host class): an NBT tag that is also a list.
package net.minecraft.nbt;

import java.util.AbstractList;

public abstract class CollectionTag<T extends Tag> extends AbstractList<T> implements Tag {
}
