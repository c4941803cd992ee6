/*
 * Lists the open, unpaid orders in a grid and shows the tapped one in a detail pane. Each onResume
 * asks the presenter for orders of status open in a background task. The result refills the shared
 * orders list, clears the selection and empties the detail pane. A tap first loads that order's
 * items, then marks the position selected and puts a new UnpaidOrderDetailFragment into the right
 * pane. The inner adapter draws every cell from orders and selectedPosition, so both change before
 * notifyDataSetChanged.
 */
package com.dormevo.restpos;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.adapter.BaseShopAdapter;
import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.ItemPrintQueue;
import app.service.OrderService2;
import app.ui.UnpaidOrderDetailFragment;

/**
 * Unpaid orders (Op screens), opened from the end-of-day checklist: the open orders on the left,
 * the chosen one in UnpaidOrderDetailFragment on the right, where it can be voided, printed, paid
 * or opened again. Orders are reloaded each time the screen comes back.
 */
public class OpOrderUnpaidActivity extends PosBaseActivity<OpOrderUnpaidActivity, ItemPrintQueue>
        implements AdapterView.OnItemClickListener {

    /**
     * Status of an order still open, not yet paid.
     */
    private static final int STATUS_OPEN = 0;

    public View listLayout;
    /**
     * True only when the layout has a right pane and it is visible; set once in onCreate.
     */
    public boolean twoPane;

    /**
     * Backing list of the adapter; it is final and is cleared and refilled in place, so the
     * adapter always reads the current contents.
     */
    private final List<Order> orders = new ArrayList<>();
    private OrderAdapter adapter;
    private TextView emptyView;
    private OrderService2 orderService;
    /**
     * Index of the highlighted order in orders; -1 means none, which is also the value after every
     * reload.
     */
    private int selectedPosition = -1;

    @Override
    protected ItemPrintQueue createPresenter() {
        return new ItemPrintQueue(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_op_order_unpaid);
        setTitle(R.string.pmViewUnpaidOrders);
        orderService = new OrderService2(this);

        listLayout = findViewById(R.id.listLayout);
        View rightLayout = findViewById(R.id.rightFragment);
        twoPane = rightLayout != null && rightLayout.getVisibility() == View.VISIBLE;
        emptyView = findViewById(R.id.emptyView);
        GridView gridView = findViewById(R.id.unpaidGridView);
        adapter = new OrderAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, not only the first start, so the list reflects
        // changes made while it was hidden.
        loadOrders();
    }

    public OrderService2 getOrderService() {
        return orderService;
    }

    /**
     * The screen has no search; the detail pane hides the search action.
     */
    public boolean isSearchEnabled() {
        return false;
    }

    private void loadOrders() {
        new ProgressTask(new ResponseHandler(this) {
            @Override
            public Map<String, Object> request() {
                return presenter.getOrdersByStatus(STATUS_OPEN);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Map<String, Object> response) {
                // The list arrives under the serviceData key; a missing entry casts to null, which
                // showOrders treats as an empty list.
                showOrders((List<Order>) response.get("serviceData"));
            }
        }, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private void showOrders(List<Order> list) {
        orders.clear();
        if (list != null) {
            orders.addAll(list);
        }
        // Positions in the old list mean nothing in the new one, so the highlight is dropped
        // before the adapter redraws.
        selectedPosition = -1;
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
        // A detail pane left from the previous list is removed.
        showOrderDetail(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The order object is captured now; the background task keeps that object even if the list
        // is reloaded before its items come back.
        final Order order = orders.get(position);
        new ProgressTask(new ResponseHandler(this) {
            @Override
            public Map<String, Object> request() {
                return presenter.getOrderItems(order.getId());
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Map<String, Object> response) {
                // The items are stored on the order itself, so they travel with it into the
                // fragment's arguments.
                order.setOrderItems((List<OrderItem>) response.get("serviceData"));
                // The selection changes only here, after the items load, so until onSuccess runs
                // the previous highlight and detail stay.
                selectedPosition = position;
                adapter.notifyDataSetChanged();
                showOrderDetail(order);
            }
        }, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Shows the order in the detail pane; null empties the pane.
     */
    private void showOrderDetail(Order order) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (order == null) {
            androidx.fragment.app.Fragment current = getSupportFragmentManager().findFragmentById(R.id.rightFragment);
            if (current == null) {
                // Nothing to remove: returns without committing the transaction just begun.
                return;
            }
            transaction.remove(current);
        } else {
            UnpaidOrderDetailFragment fragment = new UnpaidOrderDetailFragment();
            Bundle arguments = new Bundle();
            // A new fragment instance for each order; it gets the order, with its loaded items,
            // under the bundleOrder key.
            arguments.putParcelable("bundleOrder", order);
            fragment.setArguments(arguments);
            transaction.replace(R.id.rightFragment, fragment);
        }
        // commitAllowingStateLoss lets this run from an async callback that arrives after the
        // activity's state was saved, where commit would throw.
        transaction.commitAllowingStateLoss();
    }

    private class OrderAdapter extends BaseShopAdapter {

        OrderAdapter() {
            super(OpOrderUnpaidActivity.this);
        }

        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids change when the list is reloaded.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                // Recycled cells are reused as they are, so every text and visibility below is set
                // on each call, not only after inflating.
                view = inflater.inflate(R.layout.adapter_op_order_unpaid, parent, false);
            }
            Order order = orders.get(position);
            ((TextView) view.findViewById(R.id.textTable)).setText(order.getTableName());
            ((TextView) view.findViewById(R.id.check_order)).setText("#" + order.getInvoiceNum());
            ((TextView) view.findViewById(R.id.check_total)).setText(formatter.format(order.getAmount()));
            // Characters 10 to 15 of the order time are shown when it has at least 16; for a value
            // laid out like yyyy-MM-dd HH:mm:ss that is a leading space plus HH:mm. Shorter values
            // are shown whole.
            String orderTime = order.getOrderTime();
            ((TextView) view.findViewById(R.id.check_ordertime)).setText(
                    orderTime != null && orderTime.length() >= 16 ? orderTime.substring(10, 16) : orderTime);
            LinearLayout layoutWaiter = view.findViewById(R.id.layoutWaiter);
            // The waiter and customer rows collapse when their name is null or empty.
            if (TextUtils.isEmpty(order.getWaiterName())) {
                layoutWaiter.setVisibility(View.GONE);
            } else {
                layoutWaiter.setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.check_waiterName)).setText(order.getWaiterName());
            }
            LinearLayout layoutCustomer = view.findViewById(R.id.layoutCustomer);
            if (TextUtils.isEmpty(order.getCustomerName())) {
                layoutCustomer.setVisibility(View.GONE);
            } else {
                layoutCustomer.setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.check_CustomerName)).setText(order.getCustomerName());
            }
            // rounded3 marks the cell at selectedPosition; every other cell gets rounded.
            view.findViewById(R.id.linearOrder).setBackgroundResource(
                    position == selectedPosition ? R.drawable.rounded3 : R.drawable.rounded);
            return view;
        }
    }
}
