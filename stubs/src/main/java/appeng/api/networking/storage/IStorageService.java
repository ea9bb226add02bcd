// Stand-in for AE2's IStorageService: gives the network's combined storage.
package appeng.api.networking.storage;

import appeng.api.storage.MEStorage;

public interface IStorageService {
    MEStorage getInventory();
}
