// Stand-in for Forge's FluidBucketWrapper: a bucket item as a 0-or-1000 mB fluid container.
package net.minecraftforge.fluids.capability.wrappers;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.fluids.capability.IFluidHandlerItem;
import net.minecraftforge.registries.ForgeRegistries;
import org.jetbrains.annotations.NotNull;

/**
 * Forge reads the fluid from a BucketItem and gets the filled bucket through the fluid type; this
 * pairs fluids and items only by id, so fluid ns:x goes with item ns:x_bucket.
 */
public class FluidBucketWrapper implements IFluidHandlerItem {
    private static final ResourceLocation BUCKET = new ResourceLocation("minecraft", "bucket");

    protected ItemStack container;

    public FluidBucketWrapper(ItemStack container) { this.container = container; }

    // Host: true for the empty bucket and for every <fluid>_bucket item of a registered fluid.
    public static boolean isBucket(ItemStack stack) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return id != null && (id.equals(BUCKET) || fluidOf(id) != null);
    }

    // The fluid a filled bucket item holds: minecraft:water_bucket -> minecraft:water; null if none.
    private static Fluid fluidOf(ResourceLocation itemId) {
        String path = itemId.m_135815_();
        if (!path.endsWith("_bucket")) return null;
        ResourceLocation fluidId = new ResourceLocation(itemId.m_135827_(), path.substring(0, path.length() - 7));
        return ForgeRegistries.FLUIDS.containsKey(fluidId) ? ForgeRegistries.FLUIDS.getValue(fluidId) : null;
    }

    private static Item bucketFor(Fluid fluid) {
        ResourceLocation fid = ForgeRegistries.FLUIDS.getKey(fluid);
        ResourceLocation iid = new ResourceLocation(fid.m_135827_(), fid.m_135815_() + "_bucket");
        return ForgeRegistries.ITEMS.containsKey(iid) ? ForgeRegistries.ITEMS.getValue(iid) : null;
    }

    @Override public @NotNull ItemStack getContainer() { return container; }

    public @NotNull FluidStack getFluid() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(container.m_41720_());
        Fluid f = id == null ? null : fluidOf(id);
        return f == null ? FluidStack.EMPTY : new FluidStack(f, FluidType.BUCKET_VOLUME);
    }

    @Override public int getTanks() { return 1; }
    @Override public @NotNull FluidStack getFluidInTank(int tank) { return getFluid(); }
    @Override public int getTankCapacity(int tank) { return FluidType.BUCKET_VOLUME; }
    @Override public boolean isFluidValid(int tank, @NotNull FluidStack stack) { return true; }

    @Override
    public int fill(FluidStack resource, FluidAction action) {
        // Only a single empty bucket fills, only with a whole bucket of a fluid that has a bucket item.
        if (container.m_41613_() != 1 || resource.getAmount() < FluidType.BUCKET_VOLUME
                || !getFluid().isEmpty() || !ForgeRegistries.ITEMS.getKey(container.m_41720_()).equals(BUCKET)) return 0;
        // A fluid with no matching bucket item cannot be filled: minecraft:flowing_water looks for
        // minecraft:flowing_water_bucket, finds none and fills nothing, while Forge still yields a
        // water bucket.
        Item filled = bucketFor(resource.getFluid());
        if (filled == null) return 0;
        if (action.execute()) container = new ItemStack(filled);
        return FluidType.BUCKET_VOLUME;
    }

    @Override
    public @NotNull FluidStack drain(FluidStack resource, FluidAction action) {
        if (resource.isEmpty() || !resource.isFluidEqual(getFluid())) return FluidStack.EMPTY;
        return drain(resource.getAmount(), action);
    }

    @Override
    public @NotNull FluidStack drain(int maxDrain, FluidAction action) {
        // A bucket gives all 1000 mB or nothing.
        if (container.m_41613_() != 1 || maxDrain < FluidType.BUCKET_VOLUME) return FluidStack.EMPTY;
        FluidStack held = getFluid();
        if (held.isEmpty()) return FluidStack.EMPTY;
        if (action.execute()) container = new ItemStack(ForgeRegistries.ITEMS.getValue(BUCKET));
        return held;
    }
}
