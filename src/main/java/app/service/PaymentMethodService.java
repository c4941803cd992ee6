/*
 * Reads and edits payment methods through PaymentMethodDao. getPaymentMethodList returns the list
 * directly after caching it in a field. The map-returning methods answer with "serviceStatus" "1"
 * and the list from find(null). Add, update and delete run together with that reread inside one
 * runInTransaction task, so the list sent back reflects the change.
 */
package app.service;

import app.dao.AsyncRunner;
import app.dao.PaymentMethodDao;
import com.dormevo.pos.bean.PaymentMethod;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentMethodService extends BaseService {

    private final PaymentMethodDao paymentMethodDao;

    /**
     * Written by getPaymentMethodList inside its task and then returned; each call replaces it,
     * and it is shared by every caller of this instance.
     */
    private List<PaymentMethod> paymentMethods;

    public PaymentMethodService() {
        paymentMethodDao = dbHelper.paymentMethodDao();
    }

    public List<PaymentMethod> getPaymentMethodList() {
        dbHelper.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                // findAll is used here, while the map methods below call find(null).
                paymentMethods= paymentMethodDao.findAll();
            }
        });
        return paymentMethods;
    }

    public Map<String, Object> getPaymentMethods() {
        final Map<String, Object> map = new HashMap<>();
        dbHelper.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                List<PaymentMethod> paymentMethods = paymentMethodDao.find(null);
                map.put("serviceStatus", "1");
                map.put("serviceData", paymentMethods);
            }
        });
        return map;
    }

    public Map<String, Object> addPaymentMethod(final PaymentMethod paymentMethod) {
        final Map<String, Object> map = new HashMap<>();
        dbHelper.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                paymentMethodDao.add(paymentMethod);
                // Reread inside the same transaction as the insert, so the new method is in the
                // returned list.
                List<PaymentMethod> paymentMethods = paymentMethodDao.find(null);
                map.put("serviceStatus", "1");
                map.put("serviceData", paymentMethods);
            }
        });
        return map;
    }

    public Map<String, Object> updatePaymentMethod(final PaymentMethod paymentMethod) {
        final Map<String, Object> map = new HashMap<>();
        dbHelper.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                paymentMethodDao.update(paymentMethod);
                List<PaymentMethod> paymentMethods = paymentMethodDao.find(null);
                map.put("serviceStatus", "1");
                map.put("serviceData", paymentMethods);
            }
        });
        return map;
    }

    public Map<String, Object> deletePaymentMethod(final int paymentMethodId) {
        final Map<String, Object> map = new HashMap<>();
        dbHelper.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                // Deletes by int id, then sends back the methods still stored.
                paymentMethodDao.delete(paymentMethodId);
                List<PaymentMethod> paymentMethods = paymentMethodDao.find(null);
                map.put("serviceStatus", "1");
                map.put("serviceData", paymentMethods);
            }
        });
        return map;
    }

}
