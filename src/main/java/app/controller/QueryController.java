package app.controller;

import android.content.Context;

import app.config.AppConfig;

import app.server.LocalQuery;
import app.service.SettlementLogService;

import java.util.Map;

/**
 * The QueryController.
 */
public class QueryController extends BaseController {
    private final LocalQuery localQuery;
    private final SettlementLogService remoteQuery;

    public QueryController(Context context) {
        super(context);
        localQuery = new LocalQuery(context);
        remoteQuery = new SettlementLogService();
    }

    /**
     * Forwards mode and the date range to saveSettlementLog unchanged.
     */
    public Map<String, Object> getQueryFirst(String mode, String startDate, String endDate) {
        if (AppConfig.isServerMode()) {
            return localQuery.saveSettlementLog(mode, startDate, endDate);
        } else {
            return remoteQuery.deleteSettlementLogs(mode, startDate, endDate);
        }
    }

    /**
     * Forwards date, mode and output to loadSettlementLog unchanged.
     */
    public Map<String, Object> getQuerySecond(String date, String mode, String output) {
        if (AppConfig.isServerMode()) {
            return localQuery.loadSettlementLog(date, mode, output);
        } else {
            return remoteQuery.loadSettlementLog(date, mode, output);
        }
    }
}
