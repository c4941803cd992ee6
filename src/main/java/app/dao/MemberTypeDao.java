/*
 * Reads and writes rest_member_type rows as MemberType beans. readMemberType and values are the
 * two directions of one column mapping, shared by findAll, insert and update; the prepaid and
 * reward flags go out through toInt and come back through getBoolean.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.MemberType;

import java.util.ArrayList;
import java.util.List;

/**
 * Member types (rest_member_type).
 */
public class MemberTypeDao extends BaseDao {

    public MemberTypeDao(SQLiteDatabase db) {
        super(db);
    }

    public List<MemberType> findAll() {
        List<MemberType> list = new ArrayList<>();
        Cursor c = db.rawQuery("select * from rest_member_type order by id", null);
        while (c.moveToNext()) {
            list.add(readMemberType(c));
        }
        c.close();
        return list;
    }

    public void insert(MemberType memberType) {
        long id = db.insert("rest_member_type", null, values(memberType));
        // db.insert returns the new row id, or -1 when the row could not be written; the cast to
        // int keeps that value on the bean either way.
        memberType.setId((int) id);
    }

    public void update(MemberType memberType) {
        // values holds no id column, so the update keeps the key and changes only the stored
        // fields of the row with this id.
        db.update("rest_member_type", values(memberType), "id=?", new String[]{String.valueOf(memberType.getId())});
    }

    public void delete(int id) {
        // Only the member type row is removed; nothing here touches rows in other tables that hold
        // this id.
        db.delete("rest_member_type", "id=?", new String[]{String.valueOf(id)});
    }
    static MemberType readMemberType(Cursor c) {
        MemberType memberType = new MemberType();
        memberType.setId(getInt(c, "id"));
        memberType.setName(getString(c, "name"));
        memberType.setDiscountId(getInt(c, "discountId"));
        memberType.setMemberPriceId(getInt(c, "memberPriceId"));
        memberType.setIsPrepaid(getBoolean(c, "isPrepaid"));
        memberType.setIsReward(getBoolean(c, "isReward"));
        memberType.setRewardPointUnit(getDouble(c, "rewardPointUnit"));
        return memberType;
    }

    static ContentValues values(MemberType memberType) {
        ContentValues v = new ContentValues();
        v.put("name", memberType.getName());
        v.put("discountId", memberType.getDiscountId());
        v.put("memberPriceId", memberType.getMemberPriceId());
        v.put("isPrepaid", toInt(memberType.getIsPrepaid()));
        v.put("isReward", toInt(memberType.getIsReward()));
        v.put("rewardPointUnit", memberType.getRewardPointUnit());
        return v;
    }
}
