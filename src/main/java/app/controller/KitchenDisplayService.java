/*
 * Reads and saves kitchen display settings, choosing a client by AppSettings.isCloudMode() for the
 * calls that return result maps.
 */
package app.controller;

import android.content.Context;

import app.settings.AppSettings;

import app.server.KitchenDisplayService2;

import com.dormevo.pos.bean.KitchenDisplay;

import java.util.List;
import java.util.Map;

public class KitchenDisplayService extends BaseController {

    private final KitchenDisplayService2 localKitchenDisplayService;
    private final app.service.KitchenDisplayService remoteKitchenDisplayService;

    public KitchenDisplayService(Context context) {
        super(context);
        localKitchenDisplayService = new KitchenDisplayService2(context);
        remoteKitchenDisplayService = new app.service.KitchenDisplayService();
    }

    /**
     * Returns a result map from the mode's client, unlike getKitchenDisplays, which returns the
     * list itself.
     */
    public Map<String, Object> getKitchenDisplayStatus() {
        if (AppSettings.isCloudMode()) {
            return localKitchenDisplayService.fetchKitchenDisplays();
        }
        return remoteKitchenDisplayService.getKitchenDisplays();
    }

    /**
     * No mode check: the list always comes from the app.service client.
     */
    public List<KitchenDisplay> getKitchenDisplays() {
        return remoteKitchenDisplayService.fetchKitchenDisplays();
    }

    public Map<String, Object> saveKitchenDisplay(KitchenDisplay kitchenDisplay) {
        if (AppSettings.isCloudMode()) {
            // In cloud mode a save goes through updateKitchenDisplay.
            return localKitchenDisplayService.updateKitchenDisplay(kitchenDisplay);
        }
        return remoteKitchenDisplayService.saveKitchenDisplay(kitchenDisplay);
    }
}
