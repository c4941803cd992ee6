/*
 * Records gift card log entries and lists them per card, running each DAO call inside an
 * asyncRunner task. Adding a log may also write a cash in/out row, and the reply then lists every
 * log of the same card under "serviceData" with status "1".
 */
package app.service;

import app.dao.AsyncRunner;
import app.dao.CashInOutDao;
import app.dao.GiftCardDao;
import app.dao.GiftCardLogDao;
import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.bean.GiftCardLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftCardLogService extends BaseService {
    private final GiftCardLogDao giftCardLogManager;
    private final GiftCardDao giftCardManager;
    private final CashInOutDao cashInOutManager;

    public GiftCardLogService() {
        giftCardLogManager = asyncRunner.getGiftCardLogDao();
        giftCardManager = asyncRunner.getGiftCardDao();
        cashInOutManager = asyncRunner.getCashInOutDao();
    }

    /**
     * add gift card log.
     * @param giftCardLog gift card log
     * @param cashInOut cash in out
     * @return instruction, gift card log list
     */
    public Map<String, Object> addGiftCardLog(final GiftCardLog giftCardLog, final CashInOut cashInOut) {
        final Map<String, Object> result = new HashMap<>();
        asyncRunner.runWrite(new AsyncRunner.Task() {
            @Override
            public void run() {

                giftCardLogManager.insert(giftCardLog);

                // The cash row is written only when the log is pay-in/out and the cash record has
                // a close-out id above 0; with id 0 the log alone is stored. Because &&
                // short-circuits, cashInOut is not read at all when isPayInOut is false.
                if (giftCardLog.isPayInOut() && cashInOut.getCloseOutId() > 0) {
                    cashInOutManager.insert(cashInOut);
                }
                // Logs are reloaded by the card id taken from the new log, and this query runs
                // after the insert in the same task.
                List<GiftCardLog> giftCards = giftCardLogManager.findByGiftCardId(giftCardLog.getGiftCardId());
                result.put("serviceStatus", "1");
                result.put("serviceData", giftCards);
            }
        });
        return result;
    }

    /**
     * get gift card log list by gift card id.
     * @param giftCardId gift card id
     * @return instruction, gift card log list
     */
    public Map<String, Object> getGiftCardLogs(final int giftCardId) {
        final Map<String, Object> result = new HashMap<>();
        asyncRunner.runRead(new AsyncRunner.Task() {
            @Override
            public void run() {
                List<GiftCardLog> giftCardLogs = giftCardLogManager.findByGiftCardId(giftCardId);
                result.put("serviceStatus", "1");
                result.put("serviceData", giftCardLogs);
            }
        });
        return result;
    }

}
