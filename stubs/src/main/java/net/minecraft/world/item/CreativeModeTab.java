// Stand-in for Minecraft's CreativeModeTab (host class): title, lazy icon and the display-items generator that lists its entries.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component title;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator generator;
    private ItemStack icon;

    private CreativeModeTab(Builder b) {
        title = b.title;
        iconGenerator = b.icon;
        generator = b.generator;
    }

    // builder() (Forge)
    public static Builder builder() {
        return new Builder();
    }

    public Component getDisplayName() {
        return title;
    }

    // The icon, evaluated on first use once registries are filled
    public ItemStack getIconItem() {
        if (icon == null) icon = iconGenerator.get();
        return icon;
    }

    // Builds the tab contents: runs the generator and returns the stacks in accept order
    public List<ItemStack> buildContents() {
        List<ItemStack> out = new ArrayList<>();
        generator.accept(new ItemDisplayParameters(), like -> {
            ItemStack stack = new ItemStack(like);
            for (ItemStack s : out) {
                // vanilla rejects the same stack twice in a tab
                if (ItemStack.m_41728_(s, stack)) throw new IllegalStateException("Accidentally adding the same item stack twice " + stack);
            }
            out.add(stack);
        });
        return out;
    }

    public static class Builder {
        private Component title = Component.m_237119_();
        private Supplier<ItemStack> icon = () -> ItemStack.f_41583_;
        private DisplayItemsGenerator generator = (p, o) -> {};

        // title
        public Builder m_257941_(Component title) {
            this.title = title;
            return this;
        }

        // icon
        public Builder m_257737_(Supplier<ItemStack> icon) {
            this.icon = icon;
            return this;
        }

        // displayItems
        public Builder m_257501_(DisplayItemsGenerator generator) {
            this.generator = generator;
            return this;
        }

        // build
        public CreativeModeTab m_257652_() {
            return new CreativeModeTab(this);
        }
    }

    // ItemDisplayParameters: enabled features and op-tab flag; unused by the mod's generators
    public static final class ItemDisplayParameters {
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters params, Output output);
    }

    @FunctionalInterface
    public interface Output {
        // accept(ItemLike): adds one count-1 stack
        void m_246326_(ItemLike item);
    }
}
