/*
 * Manages discount records. Each write (insert, update, delete) runs in a transaction together
 * with a fresh findAll, so the caller receives the list as it stands after the change.
 * listDiscounts returns that list in the status map, while getDiscounts returns the bare list
 * through the discounts field that its task writes.
 */
package app.service;

import com.dormevo.pos.bean.Discount;

import app.dao.AsyncRunner;
import app.dao.DiscountDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscountService extends BaseService {
    private final DiscountDao discountDao = ServiceFactory.discountDao();
    /**
     * Set only by getDiscounts. It holds the result of the most recent findAll.
     */
    private List<Discount> discounts;

    public Map<String, Object> addDiscount(Discount discount) {
        Map<String, Object> result = new HashMap<>();
        runner.executeTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                discountDao.insert(discount);
                // The list is read inside the same transaction as the insert, so the returned list
                // already contains the new row.
                List<Discount> discountList = discountDao.findAll();
                result.put("serviceStatus", "1");
                result.put("serviceData", discountList);
            }
        });
        return result;
    }

    public Map<String, Object> deleteDiscount(int id) {
        Map<String, Object> result = new HashMap<>();
        runner.executeTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                discountDao.delete(id);
                // The list is read again after the delete, so the removed discount is absent from
                // serviceData.
                List<Discount> discountList = discountDao.findAll();
                result.put("serviceStatus", "1");
                result.put("serviceData", discountList);
            }
        });
        return result;
    }

    public Map<String, Object> listDiscounts() {
        Map<String, Object> result = new HashMap<>();
        runner.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                List<Discount> discountList = discountDao.findAll();
                result.put("serviceStatus", "1");
                result.put("serviceData", discountList);
            }
        });
        return result;
    }

    /**
     * Returns the plain list rather than a status map, passing it out through the discounts field.
     */
    public List<Discount> getDiscounts() {
        runner.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                discounts = discountDao.findAll();
            }
        });
        return discounts;
    }

    public Map<String, Object> updateDiscount(Discount discount) {
        Map<String, Object> result = new HashMap<>();
        runner.executeTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                discountDao.update(discount);
                // The returned list shows the updated values because it is read after update in
                // the same transaction.
                List<Discount> discountList = discountDao.findAll();
                result.put("serviceStatus", "1");
                result.put("serviceData", discountList);
            }
        });
        return result;
    }
}
