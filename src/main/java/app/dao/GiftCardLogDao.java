/*
 * Records gift card movements in rest_gift_card_log and lists one card's movements, newest first.
 * Saving a movement also writes the balance it carries onto the card row in rest_gift_card. A
 * card's stored balance is therefore whatever its latest saved log says.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.GiftCardLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Gift card movements (rest_gift_card_log). Each log carries the card's balance after the
 * movement, and saving it brings the card to that balance.
 */
public class GiftCardLogDao extends BaseDao {

    public GiftCardLogDao(SQLiteDatabase db) {
        super(db);
    }

    public void insert(GiftCardLog log) {
        // The log row goes in first; the card's balance is then set in a second statement.
        db.insert("rest_gift_card_log", null, values(log));
        ContentValues v = new ContentValues();
        // The balance is copied, not added, so the caller works out the new balance. A card at 50
        // with a log of amount 20 and balance 30 ends at 30, whatever the amount.
        v.put("balance", log.getBalance());
        db.update("rest_gift_card", v, "id=?", new String[]{String.valueOf(log.getGiftCardId())});
    }

    public List<GiftCardLog> findByGiftCardId(long giftCardId) {
        List<GiftCardLog> list = new ArrayList<>();
        // Ordering by id desc puts the latest saved movement first.
        Cursor c = db.rawQuery("select * from rest_gift_card_log where giftCardId=? order by id desc",
                new String[]{String.valueOf(giftCardId)});
        while (c.moveToNext()) {
            list.add(readGiftCardLog(c));
        }
        c.close();
        return list;
    }
    static GiftCardLog readGiftCardLog(Cursor c) {
        GiftCardLog giftCardLog = new GiftCardLog();
        giftCardLog.setId(getLong(c, "id"));
        giftCardLog.setTransactionTime(getString(c, "transactionTime"));
        giftCardLog.setTransactionType(getInt(c, "transactionType"));
        giftCardLog.setAmount(getDouble(c, "amount"));
        giftCardLog.setBalance(getDouble(c, "balance"));
        giftCardLog.setGiftCardId(getInt(c, "giftCardId"));
        giftCardLog.setPayInOut(getBoolean(c, "payInOut"));
        giftCardLog.setNote(getString(c, "note"));
        giftCardLog.setOperator(getString(c, "operator"));
        return giftCardLog;
    }

    static ContentValues values(GiftCardLog giftCardLog) {
        ContentValues v = new ContentValues();
        v.put("transactionTime", giftCardLog.getTransactionTime());
        v.put("transactionType", giftCardLog.getTransactionType());
        v.put("amount", giftCardLog.getAmount());
        v.put("balance", giftCardLog.getBalance());
        v.put("giftCardId", giftCardLog.getGiftCardId());
        // The boolean is stored as an integer through BaseDao.toInt.
        v.put("payInOut", toInt(giftCardLog.isPayInOut()));
        v.put("note", giftCardLog.getNote());
        v.put("operator", giftCardLog.getOperator());
        return v;
    }
}
