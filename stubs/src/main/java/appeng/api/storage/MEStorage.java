// Stand-in for AE2's MEStorage: something keys can be inserted into and extracted from; both return the amount moved.
package appeng.api.storage;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;

import net.minecraft.network.chat.Component;

public interface MEStorage {
    // A storage that accepts nothing unless it says otherwise.
    default long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
        return 0;
    }

    default long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
        return 0;
    }

    Component getDescription();
}
