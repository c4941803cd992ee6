/*
 * Saves and loads typed key-value settings through LocalReport when AppConfig.isServerMode() is
 * true and through SettingsService otherwise. The choice is made on each call, and the backend's
 * result map is returned unchanged.
 */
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
    /**
     * Backs settings storage in server mode, although it is named for reports.
     */
    private final LocalReport localReport;
    private final SettingsService remoteReport;

    public ReportController(Context context) {
        super(context);
        localReport = new LocalReport(context);
        remoteReport = new SettingsService();
    }

    /**
     * Forwards type, key and value to saveSettings unchanged.
     */
    public Map<String, Object> saveSettings(String type, String key, String value) {
        // The mode is read per call, so a save and a later load may reach different backends if
        // the mode changes between them.
        if (AppConfig.isServerMode()) {
            return localReport.saveSettings(type, key, value);
        } else {
            return remoteReport.saveSettings(type, key, value);
        }
    }

    /**
     * Forwards type, key and default value to loadSettings unchanged.
     */
    public Map<String, Object> loadSettings(String type, String key, String defaultValue) {
        if (AppConfig.isServerMode()) {
            return localReport.loadSettings(type, key, defaultValue);
        } else {
            return remoteReport.loadSettings(type, key, defaultValue);
        }
    }
}
