/*
 * Two separate stores share this class. Reward point logs are written by insert, and
 * findRewardLogs and deleteRewardLogs read and remove them. Both take their where clause and
 * arguments from rewardLogFilter, so a delete covers exactly the rows the same query would list.
 * Settings go through find and update, which both join type and key into one keyName in
 * rest_preference. A setting written under one type and key pair is found only with that same
 * pair.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.MemberRewardLog;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Member reward point logs (rest_member_reward_log), and settings stored by type and key. The
 * schema has only a key/value table (rest_preference), so a setting is kept under the key
 * "type.key".
 */
public class ServiceSettingDao extends BaseDao {

    public ServiceSettingDao(SQLiteDatabase db) {
        super(db);
    }

    public void insert(MemberRewardLog log) {
        db.insert("rest_member_reward_log", null, values(log));
    }

    /**
     * Reward logs between the two operation times, newest first; a non-empty key must equal the
     * customer's name or phone, as for the gift and prepaid logs.
     */
    public List<MemberRewardLog> findRewardLogs(String startTime, String endTime, String key) {
        // rewardLogFilter fills args as a side effect, in the same order as the ? marks it writes.
        List<String> args = new ArrayList<>();
        String where = rewardLogFilter(startTime, endTime, key, args);
        List<MemberRewardLog> list = new ArrayList<>();
        Cursor c = db.rawQuery("select * from rest_member_reward_log where " + where
                + " order by operationTime desc, id desc", args.toArray(new String[0]));
        while (c.moveToNext()) {
            list.add(readMemberRewardLog(c));
        }
        c.close();
        return list;
    }

    public void deleteRewardLogs(String startTime, String endTime, String key) {
        List<String> args = new ArrayList<>();
        db.delete("rest_member_reward_log", rewardLogFilter(startTime, endTime, key, args),
                args.toArray(new String[0]));
    }

    private static String rewardLogFilter(String startTime, String endTime, String key, List<String> args) {
        String where = "operationTime>=? and operationTime<=?";
        // Times compare as text with both ends included, so the bounds must use the same format as
        // operationTime for the range to hold.
        args.add(String.valueOf(startTime));
        args.add(String.valueOf(endTime));
        // An empty or null key adds no customer condition, so every log in the range matches. The
        // query then binds two arguments instead of four.
        if (!TextUtils.isEmpty(key)) {
            where += " and (customerName=? or customerPhone=?)";
            args.add(key);
            args.add(key);
        }
        return where;
    }

    /**
     * The stored value, or defaultValue when the setting was never saved.
     */
    public String find(String type, String key, String defaultValue) {
        String value = defaultValue;
        // order by id desc limit 1 picks the highest-id row when several rows share the key name.
        Cursor c = db.rawQuery("select keyValue from rest_preference where keyName=? order by id desc limit 1",
                new String[]{type + "." + key});
        if (c.moveToFirst()) {
            // A stored null comes back as null; defaultValue is used only when no row exists.
            value = c.getString(0);
        }
        c.close();
        return value;
    }

    public void update(String type, String key, String value) {
        String name = type + "." + key;
        ContentValues v = new ContentValues();
        v.put("keyValue", value);
        // The update runs first and the insert only when no row changed, so the key is added once
        // and later saves overwrite it. If rows share the name, all of them get the value.
        if (db.update("rest_preference", v, "keyName=?", new String[]{name}) == 0) {
            v.put("keyName", name);
            db.insert("rest_preference", null, v);
        }
    }
    /**
     * Columns are read by name, so the order of columns in select * does not matter.
     */
    static MemberRewardLog readMemberRewardLog(Cursor c) {
        MemberRewardLog memberRewardLog = new MemberRewardLog();
        memberRewardLog.setId(getLong(c, "id"));
        memberRewardLog.setCustomerId(getLong(c, "customerId"));
        memberRewardLog.setCustomerName(getString(c, "customerName"));
        memberRewardLog.setCustomerPhone(getString(c, "customerPhone"));
        memberRewardLog.setMemberTypeName(getString(c, "memberTypeName"));
        memberRewardLog.setRewardPoint(getDouble(c, "rewardPoint"));
        memberRewardLog.setRemainingRewardPoint(getDouble(c, "remainingRewardPoint"));
        memberRewardLog.setOperation(getString(c, "operation"));
        memberRewardLog.setOperationTime(getString(c, "operationTime"));
        memberRewardLog.setOperator(getString(c, "operator"));
        memberRewardLog.setNotes(getString(c, "notes"));
        return memberRewardLog;
    }

    /**
     * id is left out so the database assigns it on insert.
     */
    static ContentValues values(MemberRewardLog memberRewardLog) {
        ContentValues v = new ContentValues();
        v.put("customerId", memberRewardLog.getCustomerId());
        v.put("customerName", memberRewardLog.getCustomerName());
        v.put("customerPhone", memberRewardLog.getCustomerPhone());
        v.put("memberTypeName", memberRewardLog.getMemberTypeName());
        v.put("rewardPoint", memberRewardLog.getRewardPoint());
        v.put("remainingRewardPoint", memberRewardLog.getRemainingRewardPoint());
        v.put("operation", memberRewardLog.getOperation());
        v.put("operationTime", memberRewardLog.getOperationTime());
        v.put("operator", memberRewardLog.getOperator());
        v.put("notes", memberRewardLog.getNotes());
        return v;
    }
}
