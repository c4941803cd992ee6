/*
 * Sends gift card log operations to the POS server's giftCardLogService actions. Both methods
 * return the map from call with GIFT_CARD_LOG_LIST as the reply type.
 */
package app.server;

import android.content.Context;

import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.bean.GiftCardLog;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Server-mode twin of app.service.GiftCardLogService: the same operations, run by the POS server at
 * serverUrl + "giftCardLogService/<op>.action".
 */
public class LocalGiftCardLog extends BaseService {

    /**
     * The TypeToken subclass keeps List<GiftCardLog> past erasure for Gson.
     */
    private static final Type GIFT_CARD_LOG_LIST = new TypeToken<List<GiftCardLog>>() {
    }.getType();

    public LocalGiftCardLog(Context context) {
        super(context);
    }

    public Map<String, Object> addGiftCardLog(GiftCardLog giftCardLog, CashInOut cashInOut) {
        // The log entry and a CashInOut record go together in one request, each under its own
        // parameter name.
        return call("giftCardLogService/add.action", params("giftCardLog", giftCardLog, "cashInOut", cashInOut), GIFT_CARD_LOG_LIST);
    }

    public Map<String, Object> getGiftCardLogs(int giftCardId) {
        // Logs are selected by the int gift card id.
        return call("giftCardLogService/fetch.action", params("giftCardId", giftCardId), GIFT_CARD_LOG_LIST);
    }
}
