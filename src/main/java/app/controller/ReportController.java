package app.controller;

import android.content.Context;

import app.config.AppConfig;

import app.server.LocalReport;
import app.service.SettingsService;

import java.util.Map;

/**
 * The ReportController.
 */
public class ReportController extends BaseController {
    private final LocalReport localReport;
    private final SettingsService remoteReport;

    public ReportController(Context context) {
        super(context);
        localReport = new LocalReport(context);
        remoteReport = new SettingsService();
    }

    /**
     * Forwards mode and the date range to saveSettings unchanged.
     */
    public Map<String, Object> getReportFirst(String mode, String startDate, String endDate) {
        if (AppConfig.isServerMode()) {
            return localReport.saveSettings(mode, startDate, endDate);
        } else {
            return remoteReport.saveSettings(mode, startDate, endDate);
        }
    }

    /**
     * Forwards date, mode and output to loadSettings unchanged.
     */
    public Map<String, Object> getReportSecond(String date, String mode, String output) {
        if (AppConfig.isServerMode()) {
            return localReport.loadSettings(date, mode, output);
        } else {
            return remoteReport.loadSettings(date, mode, output);
        }
    }
}
