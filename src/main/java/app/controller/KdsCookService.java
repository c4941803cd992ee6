/*
 * Serves the kitchen display's cook and order queries. The two order queries pick a client by
 * AppSettings.isCloudMode() on each call, while the cook update has no mode check.
 */
package app.controller;

import android.content.Context;

import app.settings.AppSettings;

import app.server.KitchenOrderQueryService;

import com.dormevo.pos.bean.KDSCook;

import java.util.Map;

public class KdsCookService extends BaseController {

    private final KitchenOrderQueryService localKdsService;
    private final app.service.KdsCookService remoteKdsService;

    public KdsCookService(Context context) {
        super(context);
        localKdsService = new KitchenOrderQueryService(context);
        remoteKdsService = new app.service.KdsCookService();
    }

    /**
     * Always updates the cook on the app.service side.
     */
    public Map<String, Object> updateKdsCook(KDSCook cook) {
        return remoteKdsService.updateKdsCook(cook);
    }

    /**
     * startTime and endTime reach either client as given; this method neither parses nor checks
     * them.
     */
    public Map<String, Object> getLastOrders(String startTime, String endTime) {
        if (AppSettings.isCloudMode()) {
            return localKdsService.fetchLastOrders(startTime, endTime);
        }
        return remoteKdsService.getLastOrders(startTime, endTime);
    }

    /**
     * Same routing as getLastOrders, with the same time strings passed through.
     */
    public Map<String, Object> getKitchenOrders(String startTime, String endTime) {
        if (AppSettings.isCloudMode()) {
            return localKdsService.fetchKitchenOrders(startTime, endTime);
        }
        return remoteKdsService.getKitchenOrders(startTime, endTime);
    }
}
