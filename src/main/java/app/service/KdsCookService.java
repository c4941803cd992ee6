/*
 * Kitchen display service that marks order items as cooked or cooking, refreshes the cook status
 * of each listed order, and reads order lists for a time window. Writes go through
 * runner.executeInTransaction and reads through runner.execute. Each fills a result map that is
 * returned afterwards.
 */
package app.service;

import app.dao.AsyncRunner;
import app.dao.OrderStateDao;
import app.dao.KdsOrderDao;
import app.pos.core.ItemIdsUtil;

import com.dormevo.pos.bean.KDSCook;
import com.dormevo.pos.bean.Order;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Kitchen display actions. orderDao holds an OrderStateDao and is used only to update each order's cook
 * status.
 */
public class KdsCookService extends BaseService {

    private final OrderStateDao orderDao;
    private final KdsOrderDao kdsOrderDao;

    public KdsCookService() {
        kdsOrderDao = runner.getKdsOrderDao();
        orderDao = runner.getOrderStateDao();
    }

    /**
     * The action picks the item update: 1 marks the joined item ids cooked, 2 marks them cooking,
     * and any other value changes no items. The cook-status loop runs in every case, so action 3
     * with order ids [5, 9] still calls updateCookStatus for 5 and then 9.
     */
    public Map<String, Object> updateKdsCook(final KDSCook kdsCook) {
        final Map<String, Object> result = new HashMap<>();
        runner.executeInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                if (kdsCook.getAction() == 1) {
                    // ItemIdsUtil.joinIds turns the id list into the single value the DAO takes.
                    kdsOrderDao.setItemsCooked(ItemIdsUtil.joinIds(kdsCook.getOrderItemIdList()));
                } else if (kdsCook.getAction() == 2) {
                    kdsOrderDao.setItemsCooking(ItemIdsUtil.joinIds(kdsCook.getOrderItemIdList()));
                }
                // This runs after the item update in the same task, so updateCookStatus sees the
                // item states just written.
                for (Long orderId : kdsCook.getOrderIdList()) {
                    orderDao.updateCookStatus(orderId);
                }
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    /**
     * startTime and endTime go to the DAO unchanged; getKitchenOrders takes the same pair.
     */
    public Map<String, Object> getLastOrders(final String startTime, final String endTime) {
        final Map<String, Object> result = new HashMap<>();
        runner.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                List<Order> orders = kdsOrderDao.getLastOrders(startTime, endTime);
                result.put("serviceData", orders);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    /**
     * Takes the same arguments as getLastOrders but runs a different DAO query.
     */
    public Map<String, Object> getKitchenOrders(final String startTime, final String endTime) {
        final Map<String, Object> result = new HashMap<>();
        runner.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                List<Order> orders = kdsOrderDao.getKitchenOrders(startTime, endTime);
                result.put("serviceData", orders);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }
}
