// Stand-in for AE2's IGrid: a network of nodes; the stand-in offers its storage service.
package appeng.api.networking;

import appeng.api.networking.storage.IStorageService;

public interface IGrid {
    IStorageService getStorageService();
}
