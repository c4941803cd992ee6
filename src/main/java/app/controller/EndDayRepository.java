package app.controller;

import android.content.Context;

import app.service.OperationTimeService;

import com.dormevo.pos.bean.OperationTime;

import java.util.Map;

/**
 * Opening and closing of the business day, kept in the local database.
 */
public class EndDayRepository extends BaseController {

    private final OperationTimeService remoteOperationTimeService;

    public EndDayRepository(Context context) {
        super(context);
        remoteOperationTimeService = new OperationTimeService();
    }

    /**
     * The latest day record; "2" before any day was opened.
     */
    public Map<String, Object> getOperationTime() {
        return remoteOperationTimeService.getLatest();
    }

    public Map<String, Object> loadOperationTime() {
        return remoteOperationTimeService.getLatest();
    }

    public Map<String, Object> openDay(OperationTime operationTime) {
        return remoteOperationTimeService.openDay(operationTime);
    }

    /**
     * Saves the day record with its close time and staff.
     */
    public Map<String, Object> saveOperationTime(OperationTime operationTime) {
        return remoteOperationTimeService.updateDay(operationTime);
    }

    public Map<String, Object> updateOperationTime(OperationTime operationTime) {
        return remoteOperationTimeService.updateDay(operationTime);
    }
}
