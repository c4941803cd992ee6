/*
 * Builds sales reports for a time range, asking the cloud-mode client or the other client as
 * AppSettings.isCloudMode() says on each call.
 */
package app.controller;

import android.content.Context;

import app.settings.AppSettings;

import app.server.ReportService;

import com.dormevo.pos.bean.User;

import java.util.Map;

public class SalesReportService extends BaseController {

    private final ReportService localReportService;
    private final app.service.ReportService remoteReportService;

    public SalesReportService(Context context) {
        super(context);
        localReportService = new ReportService(context);
        remoteReportService = new app.service.ReportService();
    }

    /**
     * All seven arguments, including the userSelected array and the reportType map, reach either
     * client in the same order as the same references, not copies.
     */
    public Map<String, Object> getSalesReport(boolean[] userSelected, Map<Integer, String[]> reportType, String orderTimeStart, String orderTimeEnd,
                                                 int shiftId, boolean isReprint, User user) {
        if (AppSettings.isCloudMode()) {
            return localReportService.fetchShiftReport(userSelected, reportType, orderTimeStart, orderTimeEnd, shiftId, isReprint, user);
        }
        return remoteReportService.generateReports(userSelected, reportType, orderTimeStart, orderTimeEnd, shiftId, isReprint, user);
    }

    /**
     * The two time strings and type go to either client as given; in cloud mode the call is
     * fetchTaxReport.
     */
    public Map<String, Object> getSalesReportByPeriod(String orderTimeStart, String orderTimeEnd , int type) {
        if (AppSettings.isCloudMode()) {
            return localReportService.fetchTaxReport(orderTimeStart, orderTimeEnd, type);
        }
        return remoteReportService.getOrdersWithPayments(orderTimeStart, orderTimeEnd, type);
    }
}
