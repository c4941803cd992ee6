/*
 * Lets the user pick one order after merging a group of orders. selectOrder sends the list to
 * OrderController.mergeOrders on AsyncTask's thread pool. On success it opens a non-cancelable
 * selection dialog over the returned orders. The choice pushes every item of those orders to
 * LoginHelper and returns the chosen order to the caller with RESULT_OK before closing the
 * activity.
 */
package app.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.restpos.SplitOrderActivity;
import com.dormevo.restpos.st.R;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.OrderController;
import ui.ChoiceDialog.ChoiceListener;
import app.dialog.OrderSelectDialog;
import app.pos.helper.LoginHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SplitOrderPresenter extends BasePresenter<SplitOrderActivity> {

	private final SplitOrderActivity activity;
	private final OrderController service;

	public SplitOrderPresenter(SplitOrderActivity activity) {
		super(activity);
		this.activity = activity;
		service = new OrderController(activity);
	}

	public void selectOrder(List<Order> orders) {
		ProgressTask task = new ProgressTask(
				new SelectOrderTask(orders), activity);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}

	private class SelectOrderTask extends ResponseHandler {

		private List<Order> orders;

		SelectOrderTask(List<Order> orders) {
			super(activity);
			this.orders = orders;
		}

		@Override
		public Map<String, Object> request() {
			return service.mergeOrders(orders);
		}

		@Override
		public void onSuccess(Map<String, Object> result) {
			// The field is replaced by the service's list, so the dialog and the item collection
			// below both work on the merged orders, not the ones first passed in.
			orders = (List<Order>) result.get("serviceData");
			OrderSelectDialog d = new OrderSelectDialog(activity, orders);
			d.setTitle(activity.getString(R.string.titleSelectOrder));
			// The dialog cannot be dismissed, so the user must pick an order; the activity
			// finishes only through the listener below.
			d.setCancelable(false);
			d.setListener(new ChoiceListener() {
				@Override
				public void onChoice(Object item) {
					// Gathers the items of every order in the merged list, not just the chosen
					// one, before passing them to LoginHelper.
					List<OrderItem> allItems = new ArrayList();
					for (Order o : orders) {
						allItems.addAll(o.getOrderItems());
					}
					LoginHelper.updateOrderItems(activity, allItems);
					Intent returnIntent = new Intent();
					Bundle bundle = new Bundle();
					Order order = (Order) item;
					// The caller reads the chosen order under the "bundleOrder" key, so that key
					// must match on both sides.
					bundle.putParcelable("bundleOrder", order);
                    returnIntent.putExtras(bundle);
                    activity.setResult(Activity.RESULT_OK, returnIntent);
                    activity.finish();
				}
			});
			d.show();
		}
	}


}
