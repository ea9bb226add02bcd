// Stand-in for Minecraft's ItemStack (host class): an item, a count (not clamped) and an optional NBT tag.
package net.minecraft.world.item;

import java.util.Objects;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;
import org.jetbrains.annotations.Nullable;

public final class ItemStack {
    // EMPTY has no item at all, so grow/setCount can never make it non-empty
    public static final ItemStack f_41583_ = new ItemStack((Item) null, 0, null);

    @Nullable private final Item item;
    private int count;
    @Nullable private CompoundTag tag;

    public ItemStack(ItemLike like) {
        this(like, 1);
    }

    public ItemStack(ItemLike like, int count) {
        this(like == null ? null : like.m_5456_(), count, null);
    }

    private ItemStack(@Nullable Item item, int count, @Nullable CompoundTag tag) {
        this.item = item;
        this.count = count;
        this.tag = tag;
    }

    // isEmpty; a count-0 stack keeps its item so that grow revives it
    public boolean m_41619_() {
        return item == null || item == Items.f_41852_ || count <= 0;
    }

    // getCount
    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    // getItem
    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    // is(Item)
    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    // copy
    public ItemStack m_41777_() {
        return m_41619_() ? f_41583_ : new ItemStack(item, count, tag == null ? null : tag.m_6426_());
    }

    // copyWithCount
    public ItemStack m_255036_(int newCount) {
        if (m_41619_()) return f_41583_;
        ItemStack c = m_41777_();
        c.count = newCount;
        return c;
    }

    // grow
    public void m_41769_(int n) {
        count += n;
    }

    // shrink
    public void m_41774_(int n) {
        count -= n;
    }

    // setCount
    public void m_41764_(int n) {
        count = n;
    }

    // split: takes up to n items off into a new stack
    public ItemStack m_41620_(int n) {
        int taken = Math.min(n, m_41613_());
        ItemStack out = m_255036_(taken);
        m_41774_(taken);
        return out;
    }

    // getMaxStackSize
    public int m_41741_() {
        return m_41720_().m_41459_();
    }

    // isStackable
    public boolean m_41753_() {
        return m_41741_() > 1;
    }

    // hasTag
    public boolean m_41782_() {
        return !m_41619_() && tag != null && !tag.m_128456_();
    }

    // getTag
    @Nullable
    public CompoundTag m_41783_() {
        return tag;
    }

    // setTag
    public void m_41751_(@Nullable CompoundTag tag) {
        if (this != f_41583_) this.tag = tag;
    }

    // getHoverName: the item's translated name
    public Component m_41786_() {
        return m_41720_().m_41466_();
    }

    // getTooltipLines: the name, then the item's own lines (appendHoverText)
    public java.util.List<Component> m_41651_(@Nullable net.minecraft.world.entity.player.Player player, TooltipFlag flag) {
        java.util.List<Component> lines = new java.util.ArrayList<>();
        lines.add(m_41786_());
        m_41720_().m_7373_(this, player == null ? null : player.m_9236_(), lines, flag);
        return lines;
    }

    // save: id, Count as a byte, optional tag
    public CompoundTag m_41739_(CompoundTag out) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(m_41720_());
        out.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        out.m_128344_("Count", (byte) m_41613_());
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        return out;
    }

    // of(CompoundTag): inverse of save; missing id or unknown item gives EMPTY
    public static ItemStack m_41712_(CompoundTag in) {
        ResourceLocation id = ResourceLocation.m_135820_(in.m_128461_("id"));
        if (id == null) return f_41583_;
        Item item = ForgeRegistries.ITEMS.getValue(id);
        ItemStack s = new ItemStack(item, in.m_128445_("Count"), in.m_128425_("tag", 10) ? in.m_128469_("tag").m_6426_() : null);
        return s.m_41619_() ? f_41583_ : s;
    }

    // isSameItemSameTags: same item and equal NBT, counts ignored
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        return a.m_150930_(b.m_41720_()) && Objects.equals(a.tagOrNull(), b.tagOrNull());
    }

    // matches: same count, item and NBT (two empties match)
    public static boolean m_41728_(ItemStack a, ItemStack b) {
        if (a.m_41619_() && b.m_41619_()) return true;
        return a.m_41613_() == b.m_41613_() && m_150942_(a, b);
    }

    // an empty tag counts as no tag when comparing
    @Nullable
    private CompoundTag tagOrNull() {
        return tag == null || tag.m_128456_() ? null : tag;
    }

    @Override
    public String toString() {
        return m_41613_() + " " + ForgeRegistries.ITEMS.getKey(m_41720_()) + (m_41782_() ? tag.toString() : "");
    }
}
