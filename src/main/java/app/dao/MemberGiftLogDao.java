/*
 * Records gift redemptions in rest_member_gift_log and lets callers delete or list them over an
 * operationTime range. An optional customer match compares the given text against both name and
 * phone. getLogs maps rows by position using the columns array, newest first.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dormevo.pos.bean.MemberGiftLog;

import java.util.ArrayList;
import java.util.List;

public class MemberGiftLogDao extends BaseDao {

	/**
	 * Positions here are the indexes getLogs reads, with 0 as id and 9 as giftQty.
	 */
	private static final String[] columns = { "id", "customerId", "customerName", "customerPhone", "memberTypeName",
			"giftName", "rewardPoint", "operation", "operationTime", "giftQty" };

	public MemberGiftLogDao(SQLiteDatabase db) {
		super(db);
	}

	public void addLog(MemberGiftLog ptype) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("customerId", ptype.getCustomerId());
		initialValues.put("customerName", ptype.getCustomerName());
		initialValues.put("customerPhone", ptype.getCustomerPhone());
		initialValues.put("memberTypeName", ptype.getMemberTypeName());
		initialValues.put("giftName", ptype.getGiftName());
		// The bean's operator value is stored in the operation column and read back at index 7 by
		// setOperator.
		initialValues.put("operation", ptype.getOperator());
		initialValues.put("operationTime", ptype.getOperationTime());
		initialValues.put("rewardPoint", ptype.getRewardPoint());
		initialValues.put("giftQty", ptype.getGiftQty());
		database.insert("rest_member_gift_log", null, initialValues);
	}

	public void deleteLogs(String startDate, String endDate, String customerText) {
		// Both range ends are inclusive and compared as text. startDate and endDate are placed
		// directly in the SQL.
		String where = " operationTime >='" + startDate + "' and operationTime<='" + endDate + "'";
		String[] whereArgs = null;
		// Null or empty customer text adds no customer filter. Otherwise a row matches when either
		// its name or its phone equals the text exactly.
		if (!TextUtils.isEmpty(customerText)) {
			// customer text is bound as an argument, not concatenated into the SQL
			where += " and  (customerName= ? or  customerPhone= ?)";
			whereArgs = new String[] { customerText, customerText };
		}
		// whereArgs stays null when there is no customer filter, so no placeholders are left
		// unbound.
		database.delete("rest_member_gift_log", where, whereArgs);

	}

	public List<MemberGiftLog> getLogs(String startDate, String endDate, String customerText) {
		String where = "operationTime >='" + startDate + "' and operationTime<='" + endDate + "'";
		String[] whereArgs = null;
		if (!TextUtils.isEmpty(customerText)) {
			// customer text is bound as an argument, not concatenated into the SQL
			where += " and (customerName= ? or  customerPhone= ?)";
			whereArgs = new String[] { customerText, customerText };
		}
		List<MemberGiftLog> list = new ArrayList<MemberGiftLog>();
		// Sorts by time descending, and rows with the same time come out by id descending.
		Cursor cursor = database.query(false, "rest_member_gift_log", columns, where, whereArgs, null, null,
				"operationTime desc,id desc", null);

		// The cursor starts before the first row, so this loop also handles an empty result.
		while (cursor.moveToNext()) {
			MemberGiftLog ptype = new MemberGiftLog();
			ptype.setId(cursor.getInt(0));
			ptype.setCustomerId(cursor.getInt(1));
			ptype.setCustomerName(cursor.getString(2));
			ptype.setCustomerPhone(cursor.getString(3));
			ptype.setMemberTypeName(cursor.getString(4));
			ptype.setGiftName(cursor.getString(5));
			ptype.setRewardPoint(cursor.getDouble(6));
			ptype.setOperator(cursor.getString(7));
			ptype.setOperationTime(cursor.getString(8));
			ptype.setGiftQty(cursor.getDouble(9));
			list.add(ptype);
		}
		cursor.close();
		return list;
	}

}
