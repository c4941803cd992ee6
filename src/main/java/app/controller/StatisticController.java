package app.controller;

import android.content.Context;

import app.config.AppConfig;

import app.server.LocalStatistic;
import app.service.ReportService2;

import java.util.Map;

public class StatisticController extends BaseController {
    private final LocalStatistic localStatistic;
    private final ReportService2 remoteStatistic;

    public StatisticController(Context context) {
        super(context);
        localStatistic = new LocalStatistic(context);
        remoteStatistic = new ReportService2();
    }

    /**
     * Forwards mode and the date range to saveReport unchanged.
     */
    public Map<String, Object> getStatisticFirst(String mode, String startDate, String endDate) {
        if (AppConfig.isServerMode()) {
            return localStatistic.saveReport(mode, startDate, endDate);
        } else {
            return remoteStatistic.saveReport(mode, startDate, endDate);
        }
    }

    /**
     * Forwards date, mode and output to loadReport unchanged.
     */
    public Map<String, Object> getStatisticSecond(String date, String mode, String output) {
        if (AppConfig.isServerMode()) {
            return localStatistic.loadReport(date, mode, output);
        } else {
            return remoteStatistic.loadReport(date, mode, output);
        }
    }
}
