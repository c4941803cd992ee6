/*
 * Writes, deletes and reads prepaid-balance log rows in rest_member_prepaid_log through the
 * SQLiteDatabase given to BaseDao. deleteLogs and queryLogs build the same filter: an inclusive
 * operationTime range, plus an exact match on customer name or phone when a search key is given.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dormevo.pos.bean.MemberPrepaidLog;

import java.util.ArrayList;
import java.util.List;

public class MemberPrepaidLogDao extends BaseDao {

	/**
	 * Order matters: queryLogs reads the cursor by index 0 to 12 in exactly this order.
	 */
	private final String[] columns = {"id", "customerId", "customerName",
			"customerPhone", "memberTypeName", "depositAmount", "paidAmount", "remainingAmount",
			"payMethodName", "operation", "operationTime", "operator", "notes"};

	public MemberPrepaidLogDao(SQLiteDatabase db) {
		super(db);
	}

	/**
	 * id is left out so SQLite assigns the next autoincrement value.
	 */
	public void insertLog(MemberPrepaidLog log) {
		ContentValues cv = new ContentValues();
		cv.put("customerId", log.getCustomerId());
		cv.put("customerName", log.getCustomerName());
		cv.put("customerPhone", log.getCustomerPhone());
		cv.put("memberTypeName", log.getMemberTypeName());
		cv.put("depositAmount", log.getDepositAmount());
		cv.put("paidAmount", log.getPaidAmount());
		cv.put("remainingAmount", log.getRemainingAmount());
		cv.put("payMethodName", log.getPayMethodName());
		cv.put("operation", log.getOperation());
		cv.put("notes", log.getNotes());
		cv.put("operationTime", log.getOperationTime());
		cv.put("operator", log.getOperator());
		db.insert("rest_member_prepaid_log", null, cv);
	}

	public void deleteLogs(String startTime, String endTime, String searchKey) {
		// operationTime is text, so both bounds are compared as strings and included. A null bound
		// becomes the text "null" through String.valueOf.
		String whereClause = " operationTime >=? and operationTime<=?";
		List<String> whereArgs = new ArrayList<>();
		whereArgs.add(String.valueOf(startTime));
		whereArgs.add(String.valueOf(endTime));
		// A null or empty key leaves only the time range. A key such as "Ann" adds two arguments
		// and matches rows whose customerName or customerPhone equals "Ann" exactly.
		if (!TextUtils.isEmpty(searchKey)) {
			whereClause += " and  (customerName= ? or  customerPhone= ?)";
			whereArgs.add(searchKey);
			whereArgs.add(searchKey);
		}
		db.delete("rest_member_prepaid_log", whereClause, whereArgs.toArray(new String[0]));
	}

	public List<MemberPrepaidLog> queryLogs(String startTime, String endTime, String searchKey) {
		List<MemberPrepaidLog> movements = new ArrayList<>();
		String whereClause =
				"operationTime >=? and operationTime<=?";
		List<String> whereArgs = new ArrayList<>();
		whereArgs.add(String.valueOf(startTime));
		whereArgs.add(String.valueOf(endTime));
		if (!TextUtils.isEmpty(searchKey)) {
			whereClause += " and  (customerName= ? or  customerPhone= ?)";
			whereArgs.add(searchKey);
			whereArgs.add(searchKey);
		}

		// No ORDER BY is given, so rows come back in whatever order SQLite returns them; no match
		// yields an empty list.
		Cursor c = db.query(false, "rest_member_prepaid_log", columns,
				whereClause, whereArgs.toArray(new String[0]), null, null, null, null);
		while (c.moveToNext()) {
			MemberPrepaidLog log = new MemberPrepaidLog();
			log.setId(c.getInt(0));
			log.setCustomerId(c.getInt(1));
			log.setCustomerName(c.getString(2));
			log.setCustomerPhone(c.getString(3));
			log.setMemberTypeName(c.getString(4));
			log.setDepositAmount(c.getDouble(5));
			log.setPaidAmount(c.getDouble(6));
			log.setRemainingAmount(c.getDouble(7));
			log.setPayMethodName(c.getString(8));
			log.setOperation(c.getString(9));
			log.setOperationTime(c.getString(10));
			log.setOperator(c.getString(11));
			log.setNotes(c.getString(12));
			movements.add(log);
		}
		c.close();
		return movements;
	}

}
