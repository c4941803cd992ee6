/*
 * Writes and reads gift card log entries, using LocalGiftCardLog when AppConfig.isServerMode() is
 * true and GiftCardLogService otherwise. A log entry is saved together with a CashInOut record in
 * one backend call.
 */
package app.controller;

import android.content.Context;

import app.config.AppConfig;

import app.server.LocalGiftCardLog;
import app.service.GiftCardLogService;

import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.bean.GiftCardLog;

import java.util.Map;

public class GiftCardLogController extends BaseController {
    private final LocalGiftCardLog localGiftCardLog;
    private final GiftCardLogService remoteGiftCardLog;

    public GiftCardLogController(Context context) {
        super(context);
        localGiftCardLog = new LocalGiftCardLog(context);
        remoteGiftCardLog = new GiftCardLogService();
    }

    /**
     * The log and the CashInOut record go in a single call, so both are handed to the same backend
     * at the same time.
     */
    public Map<String, Object> saveGiftCardLog(GiftCardLog log, CashInOut cashInOut) {
        if (AppConfig.isServerMode()) {
            return localGiftCardLog.addGiftCardLog(log, cashInOut);
        } else {
            return remoteGiftCardLog.addGiftCardLog(log, cashInOut);
        }
    }

    /**
     * Looks up entries by the gift card's int id, not by a log id.
     */
    public Map<String, Object> getGiftCardLogs(int giftCardId) {
        if (AppConfig.isServerMode()) {
            return localGiftCardLog.getGiftCardLogs(giftCardId);
        } else {
            return remoteGiftCardLog.getGiftCardLogs(giftCardId);
        }
    }
}
