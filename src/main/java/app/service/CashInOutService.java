/*
 * Stores, removes and changes cash-in/out records through the CashInOutDao taken from the shared
 * asyncRunner. Each method builds a result map and hands asyncRunner a task that makes one DAO
 * call and then puts "serviceStatus" "1". The status is put only after the DAO call returns, so if
 * the call throws, the key is never set. Inserts go through run(), while delete and update go
 * through runInTransaction().
 */
package app.service;

import app.dao.AsyncRunner;
import app.dao.CashInOutDao;

import com.dormevo.pos.bean.CashInOut;

import java.util.HashMap;
import java.util.Map;

public class CashInOutService extends BaseService {

    /**
     * Fetched once in the constructor; every task below reads it.
     */
    private final CashInOutDao cashInOutManager;

    public CashInOutService() {
        this.cashInOutManager = asyncRunner.getCashInOutDao();
    }


    /**
     * Insert CashInOutRecord to db.
     *
     * @param cashInOutRecord save CashInOutRecord
     * @return Map with the service status
     */
    public Map<String, Object> saveCashInOut(final CashInOut cashInOutRecord) {
        // The map is final so the anonymous task can write into it, and the caller gets that same
        // instance back.
        final Map<String, Object> result = new HashMap<>();
        asyncRunner.run(new AsyncRunner.Task() {
            @Override
            public void execute() {
                cashInOutManager.insert(cashInOutRecord);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }


    /**
     * Delete the CashInOut by id.
     *
     * @param id the CashInOut id
     */
    public Map<String, Object> deleteCashInOut(final long id, final long companyId) {
        final Map<String, Object> result = new HashMap<>();
        asyncRunner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void execute() {
                cashInOutManager.delete(id);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }


    /**
     * update CashInOut.
     *
     * @param cashInOut save CashInOutRecord
     */
    public Map<String, Object> updateCashInOut(final CashInOut cashInOut) {
        final Map<String, Object> result = new HashMap<>();
        asyncRunner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void execute() {
                cashInOutManager.update(cashInOut);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

}
