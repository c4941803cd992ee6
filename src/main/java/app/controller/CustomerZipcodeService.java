/*
 * Manages customer zip codes by sending each request to one of two clients, chosen by
 * AppSettings.isCloudMode() at call time. The six short aliases at the end call the named methods,
 * so the mode check and the argument passing live in one place, and a change to routing only needs
 * to be made there.
 */
package app.controller;

import android.content.Context;

import app.settings.AppSettings;

import com.dormevo.pos.bean.CustomerZipcode;

import java.util.List;
import java.util.Map;

public class CustomerZipcodeService extends BaseController {

    /**
     * Cloud-mode client, built with the Android context.
     */
    private final app.server.CustomerZipcodeService localZipcodeService;
    /**
     * Client for the other mode, built with no arguments.
     */
    private final app.service.CustomerZipcodeService remoteZipcodeService;

    public CustomerZipcodeService(Context context) {
        super(context);
        localZipcodeService = new app.server.CustomerZipcodeService(context);
        remoteZipcodeService = new app.service.CustomerZipcodeService();
    }

    public Map<String, Object> addZipcode(CustomerZipcode customerZipcode) {
        if (AppSettings.isCloudMode()) {
            return localZipcodeService.addCustomerZipcode(customerZipcode);
        }
        return remoteZipcodeService.saveCustomerZipcode(customerZipcode);
    }

    /**
     * The whole list goes in one call; nothing here checks it for duplicates or for an empty list.
     */
    public Map<String, Object> addZipcodes(List<CustomerZipcode> customerZipcodes) {
        if (AppSettings.isCloudMode()) {
            return localZipcodeService.addAllCustomerZipcodes(customerZipcodes);
        }
        return remoteZipcodeService.saveCustomerZipcodes(customerZipcodes);
    }

    /**
     * Deletes by int id in both modes, while the save and update calls take whole CustomerZipcode
     * objects.
     */
    public Map<String, Object> deleteZipcode(int id) {
        if (AppSettings.isCloudMode()) {
            return localZipcodeService.deleteCustomerZipcode(id);
        }
        return remoteZipcodeService.deleteCustomerZipcode(id);
    }

    public Map<String, Object> deleteAllZipcodes() {
        if (AppSettings.isCloudMode()) {
            return localZipcodeService.deleteAllCustomerZipcodes();
        }
        return remoteZipcodeService.clearCustomerZipcodes();
    }

    /**
     * Lists the zipcodes.
     */
    public Map<String, Object> getZipcodeList() {
        if (AppSettings.isCloudMode()) {
            return localZipcodeService.fetchCustomerZipcodes();
        }
        return remoteZipcodeService.getCustomerZipcodes();
    }

    public Map<String, Object> updateZipcode(CustomerZipcode customerZipcode) {
        if (AppSettings.isCloudMode()) {
            return localZipcodeService.updateCustomerZipcode(customerZipcode);
        }
        return remoteZipcodeService.updateCustomerZipcode(customerZipcode);
    }

    /**
     * The names the zip code screen uses, each the same call as the one it returns.
     */
    public Map<String, Object> add(CustomerZipcode customerZipcode) {
        return addZipcode(customerZipcode);
    }

    public Map<String, Object> addAll(List<CustomerZipcode> customerZipcodes) {
        return addZipcodes(customerZipcodes);
    }

    public Map<String, Object> update(CustomerZipcode customerZipcode) {
        return updateZipcode(customerZipcode);
    }

    /**
     * Goes through deleteZipcode, so the id reaches the same client that the named method would
     * pick.
     */
    public Map<String, Object> delete(int id) {
        return deleteZipcode(id);
    }

    public Map<String, Object> deleteAll() {
        return deleteAllZipcodes();
    }

    /**
     * For the same mode, fetchAll and getZipcodeList make the same client call.
     */
    public Map<String, Object> fetchAll() {
        return getZipcodeList();
    }
}
