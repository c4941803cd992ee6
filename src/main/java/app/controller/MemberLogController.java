/*
 * Sends each member-log lookup or delete to one of two back ends. When AppConfig.isServerMode() is
 * true, the app.server services built with the Context answer; otherwise the app.service ones
 * answer. The mode is read again on every call, so a change takes effect on the next request. Each
 * method passes startTime, endTime and key through unchanged and returns that service's reply map
 * as it stands.
 */
package app.controller;

import android.content.Context;

import app.config.AppConfig;

import app.server.CustomerService;
import app.server.MemberGiftLogService;

import java.util.Map;

/**
 * The member records: gifts redeemed, reward point changes and the members' orders, each found or
 * removed by operation time and customer name or phone. The orders are kept on this device in
 * either mode.
 */
public class MemberLogController extends BaseController {

    private final MemberGiftLogService localGiftLog;
    private final app.service.MemberGiftLogService remoteGiftLog;
    private final CustomerService localCustomer;
    private final app.service.CustomerService remoteCustomer;

    /**
     * The constructor builds all four services whichever mode is active, so either back end can
     * answer without creating a new controller.
     */
    public MemberLogController(Context context) {
        super(context);
        localGiftLog = new MemberGiftLogService(context);
        remoteGiftLog = new app.service.MemberGiftLogService();
        localCustomer = new CustomerService(context);
        remoteCustomer = new app.service.CustomerService();
    }

    public Map<String, Object> getGiftLogs(String startTime, String endTime, String key) {
        if (AppConfig.isServerMode()) {
            return localGiftLog.fetchGiftLogs(startTime, endTime, key);
        }
        return remoteGiftLog.getGiftLogs(startTime, endTime, key);
    }

    public Map<String, Object> deleteGiftLogs(String startTime, String endTime, String key) {
        if (AppConfig.isServerMode()) {
            return localGiftLog.deleteAllGiftLogs(startTime, endTime, key);
        }
        return remoteGiftLog.deleteGiftLogs(startTime, endTime, key);
    }

    public Map<String, Object> getRewardLogs(String startTime, String endTime, String key) {
        if (AppConfig.isServerMode()) {
            return localCustomer.fetchRewardLogs(startTime, endTime, key);
        }
        return remoteCustomer.getRewardLogs(startTime, endTime, key);
    }

    public Map<String, Object> deleteRewardLogs(String startTime, String endTime, String key) {
        if (AppConfig.isServerMode()) {
            return localCustomer.deleteAllRewardLogs(startTime, endTime, key);
        }
        return remoteCustomer.deleteRewardLogs(startTime, endTime, key);
    }

    /**
     * Member orders skip the mode check: both methods always go to the app.service
     * CustomerService, in server mode too.
     */
    public Map<String, Object> getMemberOrders(String startTime, String endTime, String keyword) {
        return remoteCustomer.getMemberOrders(startTime, endTime, keyword);
    }

    public Map<String, Object> clearMemberOrders(String startTime, String endTime, String keyword) {
        return remoteCustomer.clearMemberOrders(startTime, endTime, keyword);
    }
}
