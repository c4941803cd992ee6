/*
 * Stores, lists and deletes card batch settlement records through a SettlementDao built on the
 * runner's database. Saves and deletes run as transactions and report only a status. search
 * returns the records for a date range as "serviceData".
 */
package app.service;

import app.dao.AsyncRunner;
import app.dao.SettlementDao;

import com.dormevo.pos.bean.PaymentSettlement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The card batch settlements kept on this device.
 */
public class PaymentSettlementService extends BaseService {

    /**
     * This DAO is built here rather than taken from a runner getter. The field initializer runs
     * after the BaseService constructor has finished.
     */
    private final SettlementDao settlementDao = new SettlementDao(runner.getDatabase());

    public Map<String, Object> save(final List<PaymentSettlement> settlements) {
        final Map<String, Object> result = new HashMap<>();
        runner.executeTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                // All settlements are inserted in one transaction. An empty list inserts nothing
                // and still gives "1".
                for (PaymentSettlement settlement : settlements) {
                    settlementDao.insert(settlement);
                }
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> search(final String startDate, final String endDate) {
        final Map<String, Object> result = new HashMap<>();
        runner.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                result.put("serviceData", settlementDao.list(startDate, endDate));
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> deleteAll(final String startDate, final String endDate) {
        final Map<String, Object> result = new HashMap<>();
        runner.executeTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                // Takes the same start and end strings as search, so a search with the same range
                // lists the records this call targets.
                settlementDao.delete(startDate, endDate);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }
}
