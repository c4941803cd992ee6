/*
 * Keeps gift cards in rest_gift_card and lists them by a status worked out from the balance.
 * findBalance reads one card's balance. The write methods map a GiftCard to a row through values,
 * which leaves the id out.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.GiftCard;

import java.util.ArrayList;
import java.util.List;

/**
 * Gift cards (rest_gift_card). The table has no status column; a card's status follows from its
 * balance: 1 for cards with money left, 0 for used-up cards.
 */
public class GiftCardDao extends BaseDao {

    public GiftCardDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * Status 1 lists cards with a balance above 0, status 0 the others; any other value lists all.
     */
    public List<GiftCard> findByStatus(int status) {
        String sql = "select * from rest_gift_card";
        if (status == 1) {
            // A null balance fails this test, so such a card is not listed as active.
            sql += " where balance>0";
        } else if (status == 0) {
            // ifnull counts a null balance as 0, so this list takes every card the active list
            // leaves out; balances 25, 0 and null give one active card and two used-up ones.
            sql += " where ifnull(balance,0)<=0";
        }
        List<GiftCard> list = new ArrayList<>();
        Cursor c = db.rawQuery(sql + " order by id desc", null);
        while (c.moveToNext()) {
            list.add(readGiftCard(c));
        }
        c.close();
        return list;
    }

    public double findBalance(long id) {
        return queryDouble("select balance from rest_gift_card where id=?", new String[]{String.valueOf(id)});
    }

    public void insert(GiftCard giftCard) {
        long id = db.insert("rest_gift_card", null, values(giftCard));
        // The row id SQLite assigns is cast to int before it is stored on the card.
        giftCard.setId((int) id);
    }

    public void update(GiftCard giftCard) {
        db.update("rest_gift_card", values(giftCard), "id=?", new String[]{String.valueOf(giftCard.getId())});
    }

    /**
     * Runs one update per card, each keyed by that card's own id.
     */
    public void update(List<GiftCard> giftCards) {
        for (GiftCard giftCard : giftCards) {
            update(giftCard);
        }
    }

    public void delete(int id) {
        db.delete("rest_gift_card", "id=?", new String[]{String.valueOf(id)});
    }
    static GiftCard readGiftCard(Cursor c) {
        GiftCard giftCard = new GiftCard();
        giftCard.setId(getInt(c, "id"));
        giftCard.setCardNumber(getString(c, "cardNumber"));
        giftCard.setCreateTime(getString(c, "createTime"));
        giftCard.setBalance(getDouble(c, "balance"));
        giftCard.setOperator(getString(c, "operator"));
        giftCard.setNote(getString(c, "note"));
        return giftCard;
    }

    /**
     * Id is left out, so the values suit both insert and the id-keyed update.
     */
    static ContentValues values(GiftCard giftCard) {
        ContentValues v = new ContentValues();
        v.put("cardNumber", giftCard.getCardNumber());
        v.put("createTime", giftCard.getCreateTime());
        v.put("balance", giftCard.getBalance());
        v.put("operator", giftCard.getOperator());
        v.put("note", giftCard.getNote());
        return v;
    }
}
