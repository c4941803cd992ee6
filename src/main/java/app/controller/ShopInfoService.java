/*
 * Returns shop information through checkDbVersion on an app.server DataService, with no cloud-mode
 * check.
 */
package app.controller;

import android.content.Context;

import app.server.DataService;
import app.service.AppServices;

import java.util.Map;

public class ShopInfoService extends BaseController {

    private final DataService localShopInfoService;
    private final AppServices remoteShopInfoService;

    public ShopInfoService(Context context) {
        super(context);
        localShopInfoService = new DataService(context);
        remoteShopInfoService = new AppServices(context);
    }

    /**
     * There is no mode switch here, so both modes get the DataService result.
     */
    public Map<String, Object> getShopInfo() {
        return localShopInfoService.checkDbVersion();
    }

}
