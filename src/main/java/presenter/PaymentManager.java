package presenter;

import android.os.AsyncTask;

import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.OpOrderPayLaterActivity;

import java.util.List;
import java.util.Map;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.OrderController;
import app.controller.PayLaterService;
import app.log.DateUtil;
import app.presenter.BasePresenter;

/**
 * Presenter of the pay-later orders screen (OpOrderPayLaterActivity): the orders kept to be paid
 * later, found by date range and customer name, opened to be paid or deleted. Twin of
 * PayLaterTasks.
 */
public class PaymentManager extends BasePresenter<OpOrderPayLaterActivity> {

    private final OpOrderPayLaterActivity activity;
    private final PayLaterService payLaterService;

    public PaymentManager(OpOrderPayLaterActivity activity) {
        super(activity);
        this.activity = activity;
        payLaterService = new PayLaterService(activity);
    }

    private void run(ResponseHandler handler) {
        new ProgressTask(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The pay-later orders taken between the two date times whose customer name contains the
     * keyword.
     */
    public void loadOrders(final String fromDate, final String toDate, final String keyword) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return payLaterService.search(fromDate, toDate, keyword);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                @SuppressWarnings("unchecked")
                List<Order> orders = (List<Order>) result.get("serviceData");
                activity.showOrders(orders);
            }
        });
    }

    /**
     * The order is read back with its items and payments, then shown to be paid or deleted.
     */
    public void openOrder(final Order order) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return payLaterService.refreshOrder(order);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                activity.showOrder((Order) result.get("serviceData"));
            }
        });
    }

    /**
     * The order is voided by the current user (status 2, its stock put back); the list is then
     * searched again.
     */
    public void deleteOrder(final Order order) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                order.setCashierName(user.getAccount());
                order.setCancelPerson(user.getAccount());
                order.setEndTime(DateUtil.now());
                order.setStatus(2);
                return new OrderController(activity).voidOrder(order);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                activity.reloadReceipt();
            }
        });
    }
}
