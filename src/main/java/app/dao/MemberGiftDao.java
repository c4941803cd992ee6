/*
 * Stores and reads member gifts in rest_member_gift and maps each row to a MemberGift. The shared
 * columns array fixes the cursor index that getGifts and getEnabledGifts read by position.
 * getEnabledGifts also loads each gift's Item and Category through ItemDao and CategoryDao on the
 * same database handle. saveGifts compiles one REPLACE statement and rebinds it for each gift.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.MemberGift;

import java.util.ArrayList;
import java.util.List;

public class MemberGiftDao extends BaseDao {

	/**
	 * The order matters: readers use index 0 for id through index 4 for itemId. Inserting a column
	 * would shift every getter below.
	 */
	private final String[] columns = { "id", "name", "rewardPoint", "enable", "itemId" };

	public MemberGiftDao(SQLiteDatabase db) {
		super(db);
	}

	/**
	 * add member gift
	 * 
	 * @param ptype
	 *            Member gift
	 */
	public void addGift(MemberGift ptype) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("name", ptype.getName());
		initialValues.put("rewardPoint", ptype.getRewardPoint());
		// The boolean is stored as 1 or 0, which is what the enable=1 filter and the == 1 checks
		// in the readers expect.
		initialValues.put("enable", ptype.isEnable());
		initialValues.put("itemId", ptype.getItemId());

		database.insert("rest_member_gift", null, initialValues);
	}

	/**
	 * delete member gift
	 * 
	 * @param gid
	 *            Member gift id
	 */
	public void deleteGift(int gid) {
		// The int id is concatenated into the where clause. A missing id deletes nothing.
		database.delete("rest_member_gift", "id= " + gid, null);
	}

	public void deleteGifts(List<MemberGift> mgiftList) {
		// Issues one delete per gift. An empty list does nothing.
		for (MemberGift mgift : mgiftList) {
			database.delete("rest_member_gift", "id= " + mgift.getId(), null);
		}
	}

	public void deleteAll() {
		// Reads every id and deletes the rows one by one, so the table ends up empty.
		Cursor cursor = database.rawQuery("select id from rest_member_gift", null);

		while (cursor.moveToNext()) {
			long id = cursor.getLong(0);
			database.delete("rest_member_gift", "id= " + id, null);
		}
		cursor.close();
	}

	/**
	 * Get a list of member gifts
	 * 
	 * @return member gifts ordered by name
	 */
	public List<MemberGift> getGifts() {
		List<MemberGift> list = new ArrayList<MemberGift>();
		// Has no filter and sorts by name. An empty table makes moveToFirst return false, and the
		// method returns an empty list.
		Cursor cursor = database.query(false, "rest_member_gift", columns, null, null, null, null, "name", null);

		if (cursor.moveToFirst()) {
			do {
				MemberGift memberGift = new MemberGift();
				memberGift.setId(cursor.getInt(0));
				memberGift.setName(cursor.getString(1));
				memberGift.setRewardPoint(cursor.getDouble(2));
				// A gift counts as enabled only when the stored value is exactly 1.
				memberGift.setEnable(cursor.getInt(3) == 1);
				memberGift.setItemId(cursor.getLong(4));
				list.add(memberGift);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	/**
	 * Get a list of enabled member gifts whose item exists
	 * 
	 * @return enabled member gifts with their item and category
	 */
	public List<MemberGift> getEnabledGifts() {
		List<MemberGift> list = new ArrayList<MemberGift>();
		// Both helper DAOs share this DAO's database handle.
		ItemDao itemDao = new ItemDao(database);
		CategoryDao categoryDao = new CategoryDao(database);
		Cursor cursor = database.query(false, "rest_member_gift", columns, "enable=1", null, null, null, "name", null);

		if (cursor.moveToFirst()) {
			do {
				MemberGift memberGift = new MemberGift();
				memberGift.setId(cursor.getInt(0));
				memberGift.setName(cursor.getString(1));
				memberGift.setRewardPoint(cursor.getDouble(2));
				memberGift.setEnable(cursor.getInt(3) == 1);
				memberGift.setItemId(cursor.getLong(4));
				Item item = itemDao.findById(memberGift.getItemId());
				// A gift whose item lookup returns null is left out of the list. For example, if 3
				// gifts are enabled and one points to a removed item, 2 are returned.
				if (item != null) {
					Category category = categoryDao.getCategory(item.getCategoryId());
					memberGift.setItem(item);
					memberGift.setCategory(category);
					list.add(memberGift);
				}

			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	public void saveGifts(List<MemberGift> giftList) {
		// No id column is bound. REPLACE therefore overwrites an existing row only when another
		// uniqueness constraint conflicts; otherwise it adds a new row.
		String sql = "Replace into rest_member_gift(name,rewardPoint,enable,itemId) values(?,?,?,?)";
		SQLiteStatement stmt = database.compileStatement(sql);
		try {

		for (MemberGift gift : giftList) {
			// Each pass rebinds all four parameters, replacing the previous gift's values before
			// executeInsert runs.
			stmt.bindString(1, gift.getName());
			stmt.bindDouble(2, gift.getRewardPoint());
			stmt.bindLong(3, gift.isEnable() ? 1 : 0);
			stmt.bindLong(4, gift.getItemId());
			stmt.executeInsert();
		}
		} finally {
			// The statement is closed even if an insert throws partway through the list.
			stmt.close();
		}
	}

	public void updateGift(MemberGift gift) {
		ContentValues args = new ContentValues();
		args.put("name", gift.getName());
		args.put("rewardPoint", gift.getRewardPoint());
		args.put("enable", gift.isEnable());
		args.put("itemId", gift.getItemId());
		// Only the row whose id matches the gift's id is changed.
		database.update("rest_member_gift", args, "id=" + gift.getId(), null);
	}

}
