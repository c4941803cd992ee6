/*
 * Keeps inventory vendors through two clients and picks one on each call with
 * AppSettings.isCloudMode(): the app.server client in cloud mode, the app.service client
 * otherwise.
 */
package app.controller;

import android.content.Context;

import app.settings.AppSettings;

import com.dormevo.pos.bean.InventoryVendor;

import java.util.HashMap;
import java.util.Map;

public class InventoryVendorService extends BaseController {

    /**
     * Holds the app.server client, which serves the cloud-mode branch of every method.
     */
    private final app.server.InventoryVendorService remoteVendorService;
    /**
     * Holds the app.service client for the non-cloud branch.
     */
    private final app.service.InventoryVendorService localVendorService;

    public InventoryVendorService(Context context) {
        super(context);
        localVendorService = new app.service.InventoryVendorService();
        remoteVendorService = new app.server.InventoryVendorService(context);
    }

    public Map<String, Object> addVendor(InventoryVendor vendor) {
        if (AppSettings.isCloudMode()) {
            return remoteVendorService.addVendor(vendor);
        }
        return localVendorService.saveVendor(vendor);
    }

    public Map<String, Object> deleteVendor(InventoryVendor vendor) {
        if (AppSettings.isCloudMode()) {
            return remoteVendorService.deleteVendor(vendor);
        }
        return localVendorService.deleteVendor(vendor);
    }

    public Map<String, Object> getVendors() {
        if (AppSettings.isCloudMode()) {
            return remoteVendorService.fetchVendors();
        }
        // The non-cloud result is copied into a new HashMap, so callers get a mutable map of their
        // own. The copy is shallow, and the service result must be non-null, since the HashMap
        // copy constructor throws on null.
        return new HashMap<>(localVendorService.getVendors());
    }

    public Map<String, Object> updateVendor(InventoryVendor vendor) {
        if (AppSettings.isCloudMode()) {
            return remoteVendorService.updateVendor(vendor);
        }
        return localVendorService.updateVendor(vendor);
    }
}
