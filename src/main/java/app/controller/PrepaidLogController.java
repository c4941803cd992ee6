package app.controller;

import android.content.Context;

import app.config.AppConfig;

import app.server.LocalQuery;
import app.service.SettlementLogService;

import java.util.Map;

/**
 * Member prepaid logs, listed and deleted by date range and customer name or phone.
 */
public class PrepaidLogController extends BaseController {
    private final LocalQuery localQuery;
    private final SettlementLogService remoteQuery;

    public PrepaidLogController(Context context) {
        super(context);
        localQuery = new LocalQuery(context);
        remoteQuery = new SettlementLogService();
    }

    /**
     * Deletes the prepaid logs of the date range whose customer matches the keyword.
     */
    public Map<String, Object> deletePrepaidLogs(String startDate, String endDate, String keyword) {
        if (AppConfig.isServerMode()) {
            return localQuery.saveSettlementLog(startDate, endDate, keyword);
        } else {
            return remoteQuery.deleteSettlementLogs(startDate, endDate, keyword);
        }
    }

    /**
     * The prepaid logs of the date range whose customer matches the keyword.
     */
    public Map<String, Object> getPrepaidLogs(String startDate, String endDate, String keyword) {
        if (AppConfig.isServerMode()) {
            return localQuery.loadSettlementLog(startDate, endDate, keyword);
        } else {
            return remoteQuery.loadSettlementLog(startDate, endDate, keyword);
        }
    }
}
