/*
 * Keeps staff clock records in rest_work_time and their breaks in rest_break_time. Each record is
 * loaded through query, which reads the rows, closes the cursor and then attaches the record's
 * breaks with one further query per record. Filtered reads and deletes share the clause that where
 * builds, so both see the same rows. Deleting removes breaks before their record, and the status
 * and break updates touch one column each.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dormevo.pos.bean.BreakTime;
import com.dormevo.pos.bean.WorkTime;

import java.util.ArrayList;
import java.util.List;

/**
 * Staff clock records (rest_work_time) and their breaks (rest_break_time). punchStatus: 1 clocked
 * in, 2 on a break, 3 clocked out. A record is tied to its user by userName (the account); userId
 * is filled from rest_user when the record is written.
 */
public class WorkTimeDao extends BaseDao {

    /**
     * Statuses 1 and 2 both count as clocked in, so a user on a break is still clocked in.
     */
    private static final String CLOCKED_IN = "punchStatus in (1,2)";

    public WorkTimeDao(SQLiteDatabase db) {
        super(db);
    }

    public void insert(WorkTime workTime) {
        ContentValues v = values(workTime);
        // userId is resolved from the account only here; if no user has that account it is stored
        // as 0.
        v.put("userId", findUserId(workTime.getUserName()));
        workTime.setId(db.insert("rest_work_time", null, v));
    }

    /**
     * values carries no userId, so an update keeps the userId set at insert even if userName
     * changes.
     */
    public void update(WorkTime workTime) {
        db.update("rest_work_time", values(workTime), "id=?", new String[]{String.valueOf(workTime.getId())});
    }

    public void updateStatus(long workId, int punchStatus) {
        ContentValues v = new ContentValues();
        v.put("punchStatus", punchStatus);
        db.update("rest_work_time", v, "id=?", new String[]{String.valueOf(workId)});
    }

    public void delete(long workId) {
        // Breaks are found by workId, so they go before the record they belong to.
        db.delete("rest_break_time", "workId=?", new String[]{String.valueOf(workId)});
        db.delete("rest_work_time", "id=?", new String[]{String.valueOf(workId)});
    }

    /**
     * Removes the records of one user (every user for an id of 0 or less) punched in within the
     * range; an empty bound is open.
     */
    public void deleteByUser(long userId, String startDate, String endDate) {
        List<String> args = new ArrayList<>();
        String where = where(userId, startDate, endDate, args);
        String[] whereArgs = args.toArray(new String[0]);
        // The same clause and arguments drive the subquery, so breaks of exactly the records about
        // to be deleted are removed first.
        db.delete("rest_break_time", "workId in (select id from rest_work_time where " + where + ")", whereArgs);
        db.delete("rest_work_time", where, whereArgs);
    }

    /**
     * The records of one user (every user for an id of 0 or less) punched in within the range,
     * each with its breaks.
     */
    public List<WorkTime> findByUser(long userId, String startDate, String endDate) {
        List<String> args = new ArrayList<>();
        String where = where(userId, startDate, endDate, args);
        // Newest punch-in first; records with the same punchIn are ordered by the higher id first.
        return query("select * from rest_work_time where " + where + " order by punchIn desc, id desc",
                args.toArray(new String[0]));
    }

    public List<WorkTime> findClockedIn() {
        // Every open record, oldest punch-in first, each with its breaks.
        return query("select * from rest_work_time where " + CLOCKED_IN + " order by punchIn, id", null);
    }

    /**
     * The record the user is still clocked in on, or null.
     */
    public WorkTime findClockedIn(String userName) {
        // If several open records share the name, the one with the highest id is returned; a null
        // name is searched as an empty string.
        List<WorkTime> list = query("select * from rest_work_time where " + CLOCKED_IN
                + " and userName=? order by id desc limit 1", new String[]{userName == null ? "" : userName});
        return list.isEmpty() ? null : list.get(0);
    }

    public boolean hasClockedIn() {
        Cursor c = db.rawQuery("select count(*) from rest_work_time where " + CLOCKED_IN, null);
        boolean any = c.moveToFirst() && c.getInt(0) > 0;
        c.close();
        return any;
    }

    /**
     * The generated id, or -1 on failure, is stored on the bean.
     */
    public void insertBreak(BreakTime breakTime) {
        ContentValues v = new ContentValues();
        v.put("workId", breakTime.getWorkId());
        v.put("startBreakTime", breakTime.getStartBreakTime());
        v.put("endBreakTime", breakTime.getEndBreakTime());
        breakTime.setId(db.insert("rest_break_time", null, v));
    }

    public void endBreak(long breakId, String endBreakTime) {
        ContentValues v = new ContentValues();
        v.put("endBreakTime", endBreakTime);
        db.update("rest_break_time", v, "id=?", new String[]{String.valueOf(breakId)});
    }

    /**
     * Ends every open break of the record.
     */
    public void endBreaks(long workId, String endBreakTime) {
        ContentValues v = new ContentValues();
        v.put("endBreakTime", endBreakTime);
        // Breaks that already have an end time keep it.
        db.update("rest_break_time", v, "workId=? and endBreakTime is null", new String[]{String.valueOf(workId)});
    }

    /**
     * Takes the first row's id, or 0 when no user has the account.
     */
    private long findUserId(String account) {
        long id = 0;
        Cursor c = db.rawQuery("select id from rest_user where account=?", new String[]{account == null ? "" : account});
        if (c.moveToFirst()) {
            id = c.getLong(0);
        }
        c.close();
        return id;
    }

    private static String where(long userId, String startDate, String endDate, List<String> args) {
        // Starting with 1=1 lets each condition be added with " and", and with no filters every
        // row matches. With userId 5 and only startDate set the clause is "1=1 and userId=? and
        // punchIn>=?", with the arguments "5" and startDate in that order, matching the
        // placeholders.
        StringBuilder where = new StringBuilder("1=1");
        if (userId > 0) {
            where.append(" and userId=?");
            args.add(String.valueOf(userId));
        }
        if (!TextUtils.isEmpty(startDate)) {
            where.append(" and punchIn>=?");
            args.add(startDate);
        }
        if (!TextUtils.isEmpty(endDate)) {
            where.append(" and punchIn<=?");
            args.add(endDate);
        }
        return where.toString();
    }

    private List<WorkTime> query(String sql, String[] args) {
        List<WorkTime> list = new ArrayList<>();
        Cursor c = db.rawQuery(sql, args);
        while (c.moveToNext()) {
            list.add(readWorkTime(c));
        }
        c.close();
        // Breaks are loaded only after the record cursor is closed, with one query per record.
        for (WorkTime workTime : list) {
            workTime.setBreakTimeList(findBreaks(workTime.getId()));
        }
        return list;
    }

    private List<BreakTime> findBreaks(long workId) {
        List<BreakTime> list = new ArrayList<>();
        Cursor c = db.rawQuery("select * from rest_break_time where workId=? order by id",
                new String[]{String.valueOf(workId)});
        while (c.moveToNext()) {
            BreakTime breakTime = new BreakTime();
            breakTime.setId(getLong(c, "id"));
            breakTime.setWorkId(getLong(c, "workId"));
            breakTime.setStartBreakTime(getString(c, "startBreakTime"));
            breakTime.setEndBreakTime(getString(c, "endBreakTime"));
            list.add(breakTime);
        }
        c.close();
        return list;
    }

    /**
     * userId is not read back, so loaded beans carry only userName.
     */
    static WorkTime readWorkTime(Cursor c) {
        WorkTime workTime = new WorkTime();
        workTime.setId(getLong(c, "id"));
        workTime.setUserName(getString(c, "userName"));
        workTime.setPunchIn(getString(c, "punchIn"));
        workTime.setPunchOut(getString(c, "punchOut"));
        workTime.setPunchStatus(getInt(c, "punchStatus"));
        workTime.setHourlyPay(getDouble(c, "hourlyPay"));
        return workTime;
    }

    static ContentValues values(WorkTime workTime) {
        ContentValues v = new ContentValues();
        v.put("userName", workTime.getUserName());
        v.put("punchIn", workTime.getPunchIn());
        v.put("punchOut", workTime.getPunchOut());
        v.put("punchStatus", workTime.getPunchStatus());
        v.put("hourlyPay", workTime.getHourlyPay());
        return v;
    }
}
