/*
 * Manages currency records through CurrencyDao, answering each call with a map whose
 * "serviceStatus" is "1" and whose "serviceData" is the full currency list. Reads go through
 * dbHelper.run. Add, update and delete go through dbHelper.runInTransaction, so the change and the
 * reread of the list happen in one task. The map is filled inside the task and returned after the
 * helper call.
 */
package app.service;

import app.dao.AsyncRunner;
import app.dao.CurrencyDao;
import com.dormevo.pos.bean.Currency;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CurrencyService extends BaseService {

    /**
     * Taken from dbHelper once in the constructor and used by all four methods.
     */
    private final CurrencyDao currencyDao;

    public CurrencyService() {
        currencyDao = dbHelper.currencyDao();
    }

    public Map<String, Object> getCurrencies() {
        final Map<String, Object> map = new HashMap<>();
        dbHelper.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                List<Currency> currencies = currencyDao.findAll();
                map.put("serviceStatus", "1");
                map.put("serviceData", currencies);
            }
        });
        return map;
    }

    public Map<String, Object> addCurrency(final Currency currency) {
        final Map<String, Object> map = new HashMap<>();
        dbHelper.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                currencyDao.add(currency);
                // The list is reread after the insert, so the caller gets the stored rows
                // including the new one.
                List<Currency> currencies = currencyDao.findAll();
                map.put("serviceStatus", "1");
                map.put("serviceData", currencies);
            }
        });
        return map;
    }

    public Map<String, Object> updateCurrency(final Currency currency, final String oldCode) {
        final Map<String, Object> map = new HashMap<>();
        dbHelper.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                currencyDao.update(currency);
                // Reread inside the same transaction as the update, so the returned list carries
                // the changed row.
                List<Currency> currencies = currencyDao.findAll();
                map.put("serviceStatus", "1");
                map.put("serviceData", currencies);
            }
        });
        return map;
    }

    public Map<String, Object> deleteCurrency(final int currencyId) {
        final Map<String, Object> map = new HashMap<>();
        dbHelper.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                // Deletes by numeric id, then sends back the list without that row.
                currencyDao.delete(currencyId);
                List<Currency> currencies = currencyDao.findAll();
                map.put("serviceStatus", "1");
                map.put("serviceData", currencies);
            }
        });
        return map;
    }

}
