package app.controller;

import android.content.Context;

import app.settings.AppSettings;

import app.server.MemberGiftLogService;

import java.util.Map;

/**
 * Cloud mode works on member gift logs; the other mode works on settlements.
 */
public class DailyReportService extends BaseController {

    private final MemberGiftLogService localDailyReportService;
    private final app.service.MemberGiftLogService remoteDailyReportService;

    public DailyReportService(Context context) {
        super(context);
        localDailyReportService = new MemberGiftLogService(context);
        remoteDailyReportService = new app.service.MemberGiftLogService();
    }

    /**
     * Writes. Cloud mode deletes all gift logs for the given dates; the other mode saves a
     * settlement.
     */
    public Map<String, Object> getDailyReport(String dateStart, String today, String singleDate) {
        if (AppSettings.isCloudMode()) {
            return localDailyReportService.deleteAllGiftLogs(dateStart, today, singleDate);
        }
        return remoteDailyReportService.deleteGiftLogs(dateStart, today, singleDate);
    }

    /**
     * Read-only counterpart using the same three date strings.
     */
    public Map<String, Object> getDailyReportDetails(String dateStart, String today, String singleDate) {
        if (AppSettings.isCloudMode()) {
            return localDailyReportService.fetchGiftLogs(dateStart, today, singleDate);
        }
        return remoteDailyReportService.getGiftLogs(dateStart, today, singleDate);
    }
}
