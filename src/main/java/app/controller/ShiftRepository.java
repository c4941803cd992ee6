package app.controller;

import android.content.Context;

import app.service.UserService;
import app.service.WorkTimeService;
import app.settings.AppSettings;

import com.dormevo.pos.bean.BreakTime;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.bean.WorkTime;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Staff working hours (clock in and out, breaks), kept in the local database.
 */
public class ShiftRepository extends BaseController {

    private final WorkTimeService remoteWorkTimeService;
    private final UserService remoteUserService;

    public ShiftRepository(Context context) {
        super(context);
        remoteWorkTimeService = new WorkTimeService();
        remoteUserService = new UserService();
    }

    /**
     * Run once the user has logged in: clocks out staff left clocked in longer than the
     * auto clock-out hours of the settings.
     */
    public void init() {
        remoteWorkTimeService.autoClockOut(new AppSettings(context).getAutoClockOut());
    }

    /**
     * The clock record of the user with this password or code; "3" when none matches.
     */
    public Map<String, Object> findWorkTime(String password) {
        return remoteWorkTimeService.findWorkTime(password);
    }

    public Map<String, Object> punchIn(WorkTime workTime) {
        return remoteWorkTimeService.punchIn(workTime);
    }

    public Map<String, Object> startBreak(BreakTime breakTime, WorkTime workTime) {
        return remoteWorkTimeService.startBreak(breakTime, workTime);
    }

    public Map<String, Object> endBreak(String endTime, long breakId, int punchStatus, long workId) {
        return remoteWorkTimeService.endBreak(endTime, breakId, punchStatus, workId);
    }

    public Map<String, Object> punchOut(WorkTime workTime) {
        return remoteWorkTimeService.punchOut(workTime);
    }

    /**
     * The staff still clocked in.
     */
    public Map<String, Object> getClockedInList() {
        return remoteWorkTimeService.getClockedIn();
    }

    public Map<String, Object> loadWorkTimes() {
        return remoteWorkTimeService.getClockedIn();
    }

    public Map<String, Object> forceClockOut(List workTimes) {
        return remoteWorkTimeService.forceClockOut(workTimes);
    }

    /**
     * serviceData is TRUE while anyone is still clocked in.
     */
    public Map<String, Object> checkClockIn() {
        return remoteWorkTimeService.hasClockedIn();
    }

    /**
     * serviceData is TRUE while anyone is still clocked in (the day is still open for them); the
     * retail end of day passes its clock step on FALSE, as checkClockIn's callers do.
     */
    public Map<String, Object> checkDayOpen() {
        return remoteWorkTimeService.hasClockedIn();
    }

    public List<User> loadUsers() {
        return remoteUserService.loadUsers();
    }

    /**
     * The records of the user (all users for 0) punched in within the range.
     */
    public Map<String, Object> loadWorkTimeList(long userId, String startDate, String endDate) {
        return remoteWorkTimeService.getWorkTimes(userId, startDate, endDate);
    }

    /**
     * Deletes the record workId; the reply is the user's list for the range.
     */
    public Map<String, Object> loadWorkTimeRange(long workId, long userId, String startDate, String endDate) {
        return remoteWorkTimeService.deleteWorkTime(workId, userId, startDate, endDate);
    }

    /**
     * Deletes every record of the user (all users for 0) within the range.
     */
    public Map<String, Object> loadWorkTimes(long userId, String startDate, String endDate) {
        return remoteWorkTimeService.deleteWorkTimes(userId, startDate, endDate);
    }

    /**
     * Saves the edited record; the reply is the user's list for the range.
     */
    public Map<String, Object> updateWorkTime(WorkTime workTime, long userId, String startDate, String endDate) {
        return remoteWorkTimeService.updateWorkTime(workTime, userId, startDate, endDate);
    }
}
