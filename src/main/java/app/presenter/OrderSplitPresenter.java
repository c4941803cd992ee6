/*
 * Sends the split orders of one bill to OrderController in a ProgressTask on the thread pool, then
 * lists the orders that come back in a dialog that cannot be cancelled. Choosing one passes the
 * items of every returned order to LoginHelper, returns the chosen order to the calling screen as
 * the activity result, and closes the screen.
 */
package app.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.restpos.OpOrderSplitActivity;
import com.dormevo.restpos.st.R;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.OrderController;
import app.dialog.OrderSelectDialog;
import app.pos.helper.LoginHelper;
import ui.ChoiceDialog.ChoiceListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Presenter of the Op split bill screen: the split orders are stored in place of the order, one
 * of them is picked to be paid now, and it goes back to the payment screen as the result.
 */
public class OrderSplitPresenter extends BasePresenter<OpOrderSplitActivity> {

    private final OpOrderSplitActivity activity;
    private final OrderController service;

    public OrderSplitPresenter(OpOrderSplitActivity activity) {
        super(activity);
        this.activity = activity;
        service = new OrderController(activity);
    }

    /**
     * The list goes to mergeOrders as given; the dialog shows the orders read back from the
     * result, not this list.
     */
    public void saveSplitOrders(final List<Order> splitOrders) {
        new ProgressTask(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return service.mergeOrders(splitOrders);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                final List<Order> orders = (List<Order>) result.get("serviceData");
                OrderSelectDialog dialog = new OrderSelectDialog(activity, orders);
                dialog.setTitle(activity.getString(R.string.titleSelectOrder));
                // Picking an order is the only way out: the split is already stored.
                dialog.setCancelable(false);
                dialog.setListener(new ChoiceListener() {
                    @Override
                    public void onChoice(Object item) {
                        // Items are gathered from all returned orders, not only the chosen one, so
                        // every part of the split is passed on together.
                        List<OrderItem> allItems = new ArrayList<>();
                        for (Order o : orders) {
                            allItems.addAll(o.getOrderItems());
                        }
                        LoginHelper.updateOrderItems(activity, allItems);
                        Intent returnIntent = new Intent();
                        Bundle bundle = new Bundle();
                        // The chosen item is cast to Order, so the dialog must list Order objects;
                        // the calling screen reads it back under the key bundleOrder.
                        bundle.putParcelable("bundleOrder", (Order) item);
                        returnIntent.putExtras(bundle);
                        // RESULT_OK and the intent must be set before finish so the calling screen
                        // receives them.
                        activity.setResult(Activity.RESULT_OK, returnIntent);
                        activity.finish();
                    }
                });
                dialog.show();
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
