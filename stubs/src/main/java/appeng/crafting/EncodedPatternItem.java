// Stand-in for AE2's encoded pattern item: an item whose NBT carries a processing pattern.
package appeng.crafting;

import net.minecraft.world.item.Item;

public class EncodedPatternItem extends Item {
    public EncodedPatternItem() {
        super(new Item.Properties());
    }
}
