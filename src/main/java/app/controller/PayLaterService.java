package app.controller;

import android.content.Context;
import android.text.TextUtils;

import app.service.DeliveryOrderService;
import app.service.OrderService;
import app.service.OrderService3;

import com.dormevo.pos.bean.Order;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Orders saved to be paid later (status 5, as OrderService.submitNewOrder leaves them), kept in
 * the local database.
 */
public class PayLaterService extends BaseController {

    private static final int STATUS_PAY_LATER = 5;

    private final DeliveryOrderService remoteOrderListService;
    private final OrderService remoteOrderService;
    private final OrderService3 remoteOrder;

    public PayLaterService(Context context) {
        super(context);
        remoteOrderListService = new DeliveryOrderService();
        remoteOrderService = new OrderService(context);
        remoteOrder = new OrderService3(context);
    }

    /**
     * The pay-later orders taken between the two date times ("yyyy-MM-dd HH:mm" text, compared as
     * stored), whose customer name contains the keyword; an empty bound or keyword matches all.
     */
    public Map<String, Object> search(String fromDate, String toDate, String keyword) {
        Map<String, Object> result = remoteOrderListService.loadOrdersByOrderStatus(STATUS_PAY_LATER, true);
        Object data = result.get("serviceData");
        if (data instanceof List) {
            List<Order> orders = new ArrayList<>();
            for (Object item : (List<?>) data) {
                Order order = (Order) item;
                String time = order.getOrderTime() == null ? "" : order.getOrderTime();
                if (!TextUtils.isEmpty(fromDate) && time.compareTo(fromDate) < 0) {
                    continue;
                }
                if (!TextUtils.isEmpty(toDate) && time.compareTo(toDate) > 0) {
                    continue;
                }
                if (!TextUtils.isEmpty(keyword) && (order.getCustomerName() == null
                        || !order.getCustomerName().contains(keyword))) {
                    continue;
                }
                orders.add(order);
            }
            result.put("serviceData", orders);
        }
        return result;
    }

    /**
     * Marks the order paid (status 1).
     */
    public Map<String, Object> settle(long orderId) {
        Order order = new Order();
        order.setId(orderId);
        return remoteOrderService.finishOrder(order);
    }

    /**
     * The order read back with its customer, payments and items.
     */
    public Map<String, Object> refreshOrder(Order order) {
        return remoteOrder.getOrder(order.getId());
    }
}
