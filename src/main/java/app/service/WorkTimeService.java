/*
 * Handles staff time records: finding or starting a user's clock record by password, punching in
 * and out, starting and ending breaks, forced and automatic clock-outs, and listing, editing or
 * deleting a user's records in a date range. Each method builds a result map inside a task given
 * to the shared runner and returns that map. Writes go through runInTransaction, reads through
 * run. serviceStatus "1" marks success and serviceData carries the record or list. Callers usually
 * chain the calls: findWorkTime, then punchIn, then any startBreak/endBreak pairs, then punchOut.
 */
package app.service;

import android.text.TextUtils;

import app.dao.AsyncRunner;
import app.dao.UserDao;
import app.dao.WorkTimeDao;
import app.util.DateTimeUtil;

import com.dormevo.pos.bean.BreakTime;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.bean.WorkTime;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Staff clock-in, breaks and clock-out. Writes run in a transaction; the list methods reply with
 * the records of the user and range asked for, each with its breaks.
 */
public class WorkTimeService extends BaseService {

    private final WorkTimeDao workTimeDao;
    private final UserDao userDao;

    public WorkTimeService() {
        // The work time DAO is built on the runner's database, while the user DAO comes ready-made
        // from the runner.
        workTimeDao = new WorkTimeDao(runner.getDatabase());
        userDao = runner.getUserDao();
    }

    /**
     * The clock record of the user with this password: the one still open, or a new one (status 0,
     * not yet saved) carrying the user's account and hourly pay. Status "3" when no user has the
     * password.
     */
    public Map<String, Object> findWorkTime(final String password) {
        final Map<String, Object> result = new HashMap<>();
        runner.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                User user = userDao.findByPassword(password);
                // An unknown password gives status "3" and no serviceData, so callers must check
                // the status before reading the record.
                if (user == null) {
                    result.put("serviceStatus", "3");
                    return;
                }
                // A user who is already clocked in gets their open record back, with its breaks,
                // instead of a second one.
                WorkTime workTime = workTimeDao.findClockedIn(user.getAccount());
                if (workTime == null) {
                    // The new record is not saved here. punchIn inserts any record whose id is not
                    // above 0.
                    workTime = new WorkTime();
                    workTime.setUserName(user.getAccount());
                    workTime.setHourlyPay(user.getHourlyPay());
                    // The break list starts empty so that startBreak, which only appends to a list
                    // that exists, can record breaks in memory.
                    workTime.setBreakTimeList(new ArrayList<BreakTime>());
                }
                result.put("serviceData", workTime);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> punchIn(final WorkTime workTime) {
        final Map<String, Object> result = new HashMap<>();
        runner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                // A saved record (id above 0) is updated in place and a new one is inserted.
                // Calling punchIn twice with the same unsaved object inserts only once if the
                // insert gives the object its id.
                if (workTime.getId() > 0) {
                    workTimeDao.update(workTime);
                } else {
                    workTimeDao.insert(workTime);
                }
                result.put("serviceData", workTime);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> startBreak(final BreakTime breakTime, final WorkTime workTime) {
        final Map<String, Object> result = new HashMap<>();
        runner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                workTimeDao.insertBreak(breakTime);
                // The punch status is taken from the caller's record, so the caller sets the break
                // status before calling.
                workTimeDao.updateStatus(workTime.getId(), workTime.getPunchStatus());
                // Appending keeps the returned record matching the database, so the screen can
                // show the new break without reloading.
                if (workTime.getBreakTimeList() != null) {
                    workTime.getBreakTimeList().add(breakTime);
                }
                result.put("serviceData", workTime);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> endBreak(final String endTime, final long breakId, final int punchStatus,
                                        final long workId) {
        final Map<String, Object> result = new HashMap<>();
        runner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                // Only the break with this id is ended. No serviceData comes back, so the caller
                // updates its own copy.
                workTimeDao.endBreak(breakId, endTime);
                workTimeDao.updateStatus(workId, punchStatus);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    /**
     * Saves the punch-out and ends a break left open.
     */
    public Map<String, Object> punchOut(final WorkTime workTime) {
        final Map<String, Object> result = new HashMap<>();
        runner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                // Open breaks are closed at the punch-out time before the record itself is saved,
                // so no break is left running past the end of the shift.
                workTimeDao.endBreaks(workTime.getId(), workTime.getPunchOut());
                workTimeDao.update(workTime);
                result.put("serviceData", workTime);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    /**
     * Clocks out every record of the list now.
     */
    public Map<String, Object> forceClockOut(final List<?> workTimes) {
        final Map<String, Object> result = new HashMap<>();
        runner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                // One timestamp is used for the whole batch, so every record clocked out together
                // gets the same punch-out time.
                String now = DateTimeUtil.now();
                for (Object item : workTimes) {
                    // Every element must be a WorkTime. Anything else throws ClassCastException
                    // partway through the batch.
                    WorkTime workTime = (WorkTime) item;
                    workTime.setPunchOut(now);
                    workTime.setPunchStatus(3);
                    workTimeDao.endBreaks(workTime.getId(), now);
                    workTimeDao.update(workTime);
                }
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> getClockedIn() {
        final Map<String, Object> result = new HashMap<>();
        runner.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                // This uses the overload with no user, so it returns the open records of all
                // users.
                result.put("serviceData", workTimeDao.findClockedIn());
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    /**
     * serviceData is TRUE while anyone is still clocked in.
     */
    public Map<String, Object> hasClockedIn() {
        final Map<String, Object> result = new HashMap<>();
        runner.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                result.put("serviceData", workTimeDao.hasClockedIn());
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> getWorkTimes(final long userId, final String startDate, final String endDate) {
        final Map<String, Object> result = new HashMap<>();
        runner.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                // The list covers one user between startDate and endDate, and each record comes
                // with its breaks.
                result.put("serviceData", workTimeDao.findByUser(userId, startDate, endDate));
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> updateWorkTime(final WorkTime workTime, final long userId, final String startDate,
                                              final String endDate) {
        final Map<String, Object> result = new HashMap<>();
        runner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                workTimeDao.update(workTime);
                // After the change, the user's list for the same range is read again and returned,
                // so the caller can redraw without a second call.
                result.put("serviceData", workTimeDao.findByUser(userId, startDate, endDate));
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> deleteWorkTime(final long workId, final long userId, final String startDate,
                                              final String endDate) {
        final Map<String, Object> result = new HashMap<>();
        runner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                workTimeDao.delete(workId);
                result.put("serviceData", workTimeDao.findByUser(userId, startDate, endDate));
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> deleteWorkTimes(final long userId, final String startDate, final String endDate) {
        final Map<String, Object> result = new HashMap<>();
        runner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                // Nothing is returned but the status, so the caller clears or reloads its list
                // itself.
                workTimeDao.deleteByUser(userId, startDate, endDate);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    /**
     * Clocks out the records still open longer than the given hours, at punch-in plus those
     * hours. Nothing happens for 0 hours or less.
     */
    public void autoClockOut(final float hours) {
        if (hours <= 0) {
            return;
        }
        runner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                // Hours become milliseconds, for example 8.5 h gives 8.5 × 3,600,000 = 30,600,000
                // ms.
                long limit = (long) (hours * 3600000L);
                long now = System.currentTimeMillis();
                for (WorkTime workTime : workTimeDao.findClockedIn()) {
                    Date punchIn = DateTimeUtil.parse(workTime.getPunchIn());
                    // Records whose punch-in is empty or can't be parsed are skipped, as are those
                    // open for less than the limit. At 8 h, a 09:00 punch-in is skipped at 16:59
                    // and clocked out at 17:00.
                    if (punchIn == null || TextUtils.isEmpty(workTime.getPunchIn())
                            || now - punchIn.getTime() < limit) {
                        continue;
                    }
                    // The punch-out is set to punch-in plus the limit, not to now. A check run at
                    // 20:00 on a 09:00 punch-in with 8 h still records 17:00.
                    String punchOut = DateTimeUtil.format(new Date(punchIn.getTime() + limit),
                            DateTimeUtil.DATE_TIME);
                    workTime.setPunchOut(punchOut);
                    workTime.setPunchStatus(3);
                    // Breaks still open end at the same capped time, so none outlasts the shift.
                    workTimeDao.endBreaks(workTime.getId(), punchOut);
                    workTimeDao.update(workTime);
                }
            }
        });
    }
}
