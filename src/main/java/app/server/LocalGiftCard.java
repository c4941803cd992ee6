/*
 * Sends gift card operations to the POS server's giftCardService actions and returns the map from
 * call. Only add and fetch pass GIFT_CARD_LIST as the reply type. Delete, update and updateAll
 * pass null.
 */
package app.server;

import android.content.Context;

import com.dormevo.pos.bean.GiftCard;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Server-mode twin of app.service.GiftCardService: the same operations, run by the POS server at
 * serverUrl + "giftCardService/<op>.action".
 */
public class LocalGiftCard extends BaseService {

    /**
     * The TypeToken subclass keeps List<GiftCard> past erasure so Gson can read a card list reply.
     */
    private static final Type GIFT_CARD_LIST = new TypeToken<List<GiftCard>>() {
    }.getType();

    public LocalGiftCard(Context context) {
        super(context);
    }

    public Map<String, Object> addGiftCard(GiftCard giftCard) {
        return call("giftCardService/add.action", params("giftCard", giftCard), GIFT_CARD_LIST);
    }

    public Map<String, Object> deleteGiftCard(int id) {
        return call("giftCardService/delete.action", params("id", id), null);
    }

    public Map<String, Object> getGiftCards(int status) {
        // The status integer is passed through as given and decides which cards the server sends
        // back.
        return call("giftCardService/fetch.action", params("status", status), GIFT_CARD_LIST);
    }

    public Map<String, Object> updateGiftCard(GiftCard giftCard) {
        return call("giftCardService/update.action", params("giftCard", giftCard), null);
    }

    public Map<String, Object> updateGiftCards(List<GiftCard> giftCards) {
        // The whole list goes out as one parameter named giftCards, in a single request.
        return call("giftCardService/updateAll.action", params("giftCards", giftCards), null);
    }
}
