/*
 * Saves and loads stored report data keyed by a view and an action, through LocalStatistic in
 * server mode and ReportService2 otherwise. AppConfig.isServerMode() is read on every call, and
 * the result map passes back unchanged.
 */
package app.controller;

import android.content.Context;

import app.config.AppConfig;

import app.server.LocalStatistic;
import app.service.ReportService2;

import java.util.Map;

public class StatisticController extends BaseController {
    /**
     * Backs report storage when server mode is on; the remote side is ReportService2.
     */
    private final LocalStatistic localStatistic;
    private final ReportService2 remoteStatistic;

    public StatisticController(Context context) {
        super(context);
        localStatistic = new LocalStatistic(context);
        remoteStatistic = new ReportService2();
    }

    /**
     * Forwards view, action and data to saveReport unchanged.
     */
    public Map<String, Object> saveReport(String view, String action, String data) {
        // data is a String, so any structured report content must already be serialized by the
        // caller.
        if (AppConfig.isServerMode()) {
            return localStatistic.saveReport(view, action, data);
        } else {
            return remoteStatistic.saveReport(view, action, data);
        }
    }

    /**
     * Forwards view, action and default data to loadReport unchanged.
     */
    public Map<String, Object> loadReport(String view, String action, String defaultData) {
        if (AppConfig.isServerMode()) {
            return localStatistic.loadReport(view, action, defaultData);
        } else {
            return remoteStatistic.loadReport(view, action, defaultData);
        }
    }
}
