package app.controller;

import android.content.Context;

import app.settings.AppSettings;

import app.server.MemberGiftLogService;

import java.util.Map;

/**
 * Member gift logs, listed and deleted by date range and customer.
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
     * Deletes the gift logs for the given dates.
     */
    public Map<String, Object> deleteGiftLogs(String dateStart, String today, String singleDate) {
        if (AppSettings.isCloudMode()) {
            return localDailyReportService.deleteAllGiftLogs(dateStart, today, singleDate);
        }
        return remoteDailyReportService.deleteGiftLogs(dateStart, today, singleDate);
    }

    /**
     * Reads the gift logs, with the same three date strings.
     */
    public Map<String, Object> getGiftLogs(String dateStart, String today, String singleDate) {
        if (AppSettings.isCloudMode()) {
            return localDailyReportService.fetchGiftLogs(dateStart, today, singleDate);
        }
        return remoteDailyReportService.getGiftLogs(dateStart, today, singleDate);
    }
}
