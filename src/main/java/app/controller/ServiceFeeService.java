/*
 * Manages service fees through two clients chosen by AppSettings.isCloudMode() on each call.
 * getServiceFeeList is the one method without the check.
 */
package app.controller;

import android.content.Context;

import app.settings.AppSettings;

import com.dormevo.pos.bean.ServiceFee;

import java.util.List;
import java.util.Map;

public class ServiceFeeService extends BaseController {

    /**
     * Built with the Android context and used in cloud mode.
     */
    private final app.server.ServiceFeeService localServiceFeeService;
    /**
     * Built with no arguments and used when cloud mode is off.
     */
    private final app.service.ServiceFeeService remoteServiceFeeService;

    public ServiceFeeService(Context context) {
        super(context);
        localServiceFeeService = new app.server.ServiceFeeService(context);
        remoteServiceFeeService = new app.service.ServiceFeeService();
    }

    public Map<String, Object> saveServiceFee(ServiceFee serviceFee) {
        if (AppSettings.isCloudMode()) {
            return localServiceFeeService.addServiceFee(serviceFee);
        }
        return remoteServiceFeeService.addServiceFee(serviceFee);
    }

    /**
     * Fees are deleted by int id in both modes.
     */
    public Map<String, Object> deleteServiceFee(int id) {
        if (AppSettings.isCloudMode()) {
            return localServiceFeeService.deleteServiceFee(id);
        }
        return remoteServiceFeeService.deleteServiceFee(id);
    }

    /**
     * The fees as a result map.
     */
    public Map<String, Object> getServiceFeeSummary() {
        if (AppSettings.isCloudMode()) {
            return localServiceFeeService.fetchServiceFees();
        }
        return remoteServiceFeeService.listServiceFees();
    }

    /**
     * Always reads the list from the app.service client, whatever the mode, and returns it as a
     * List rather than a result map.
     */
    public List<ServiceFee> getServiceFeeList() {
        return remoteServiceFeeService.getServiceFees();
    }

    public Map<String, Object> updateServiceFee(ServiceFee serviceFee) {
        if (AppSettings.isCloudMode()) {
            return localServiceFeeService.updateServiceFee(serviceFee);
        }
        return remoteServiceFeeService.updateServiceFee(serviceFee);
    }

}
