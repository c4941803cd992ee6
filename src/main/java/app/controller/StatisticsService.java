/*
 * Searches orders by id, reference and table number, sending the search to the cloud-mode client
 * or the other client by AppSettings.isCloudMode() on each call.
 */
package app.controller;

import android.content.Context;

import app.settings.AppSettings;

import app.server.DeliveryService;
import app.service.OrderSearchService;

import java.util.Map;

public class StatisticsService extends BaseController {

    private final DeliveryService localStatisticsService;
    private final OrderSearchService remoteStatisticsService;

    public StatisticsService(Context context) {
        super(context);
        localStatisticsService = new DeliveryService(context);
        remoteStatisticsService = new OrderSearchService();
    }

    /**
     * The three strings reach either client unchanged; cloud mode calls fetchDeliveryReport.
     */
    public Map<String, Object> getStatistics(String orderId, String ref, String tableNo) {
        if (AppSettings.isCloudMode()) {
            return localStatisticsService.fetchDeliveryReport(orderId, ref, tableNo);
        }
        return remoteStatisticsService.searchOrdersWithPayments(orderId, ref, tableNo);
    }
}
