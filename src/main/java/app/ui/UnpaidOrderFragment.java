/*
 * Lists unpaid orders in a grid and hands the tapped order to the host PreOrderActivity for its
 * detail view. onResume and clearSelection ask the presenter to load orders, and showOrders
 * refills the fragment's own list. The inner adapter reads that list and selectedPosition
 * directly, so a notifyDataSetChanged call is enough to redraw. The row highlight is tracked only
 * when the activity reports a two-pane layout. onAttach requires the host to be a
 * PreOrderActivity, and the presenter is fetched in onActivityCreated.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapter.BaseShopAdapter;
import app.presenter.PreOrderPresenter;
import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.PreOrderActivity;
import com.dormevo.restpos.fragment.BaseFragment;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;

public class UnpaidOrderFragment extends BaseFragment implements
        AdapterView.OnItemClickListener {

    private PreOrderActivity activity;
    private GridView orderGrid;
    private TextView emptyView;
    private UnpaidOrderAdapter adapter;
    /**
     * This list instance is never replaced, only cleared and refilled, because the adapter reads
     * it directly.
     */
    private List<Order> orders = new ArrayList<>();;
    /**
     * -1 means no row is highlighted, since grid positions start at 0.
     */
    private int selectedPosition = -1;
    private PreOrderPresenter presenter;

    private void selectOrder(int pos, Order unpaidOrder) {
        // The highlight is kept only in two-pane mode; the order is passed to showOrderDetail in
        // both modes.
        if (activity.isTwoPane()) {
            selectedPosition = pos;
            adapter.notifyDataSetChanged();
        }
        activity.showOrderDetail(this, unpaidOrder);
    }

    /**
     * Runs on every resume, so the list is reloaded each time the fragment returns to the
     * foreground.
     */
    private void loadOrders() {
        presenter.loadOrderItems();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter = activity.getPresenter2();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws a ClassCastException if the host is any other activity type; the
        // reference is needed for the presenter, pane mode and detail display.
        this.activity = (PreOrderActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_unpaid_order, container,
                false);
        orderGrid = (GridView) rootView.findViewById(R.id.unpaidGridView);

        orderGrid.setOnItemClickListener(this);
        emptyView = (TextView) rootView.findViewById(R.id.emptyView);

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
        selectOrder(pos, orders.get(pos));
    }

    @Override
    public void onResume() {
        super.onResume();
        loadOrders();
    }

    /**
     * Resetting before the reload ensures the refreshed grid draws without a highlighted row.
     */
    public void clearSelection() {
        selectedPosition = -1;
        loadOrders();
    }

    public void showOrders(List<Order> orders) {
        // Copies into the existing list instead of keeping the caller's list, so later changes to
        // the argument do not affect the adapter.
        this.orders.clear();
        this.orders.addAll(orders);
        if (adapter == null) {
            adapter = new UnpaidOrderAdapter();
            orderGrid.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // The empty view is toggled but the grid stays visible; an empty grid simply has no rows.
        if (this.orders.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // Every refresh passes a null order to the detail view. selectedPosition is not reset
        // here, so a highlight stays on the same position.
        activity.showOrderDetail(this, null);
    }

    /**
     * This class represents unpaid order adapter.
     *
     */
    class UnpaidOrderAdapter extends BaseShopAdapter {
        private class ViewHolder {
            TextView textTable;
            TextView textCustomerName;
            TextView checkOrder;
            TextView checkTotal;
            TextView checkOrderTime;
            TextView checkWaiterName;
            TextView checkCustomerName;
            LinearLayout linearOrder;
            LinearLayout layoutWaiter;
            LinearLayout layoutCustomer;
        }

        public UnpaidOrderAdapter() {
            super(activity);
        }

        /**
         * Takes characters 10 to 15. For a string such as "yyyy-MM-dd HH:mm:ss" this gives "
         * HH:mm", including the leading space. Strings shorter than 16 characters throw
         * StringIndexOutOfBoundsException.
         */
        private String extractTime(String t) {
            return t.substring(10, 16);
        }

        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int pos) {
            return orders.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            // Positions serve as ids, so ids are not stable when the list contents change.
            return pos;
        }

        @Override
        public View getView(int pos, View view, ViewGroup parent) {
            ViewHolder holder;
            // Recycles row views through the ViewHolder stored in the tag, so findViewById runs
            // only when a row is first inflated.
            if (view == null) {
                view = inflater.inflate(R.layout.adapter_list_unpaid_order, parent, false);
                holder = new ViewHolder();
                holder.textTable = (TextView) view.findViewById(R.id.textTable);
                holder.textCustomerName = (TextView) view.findViewById(R.id.textCustomerName);
                holder.checkOrder = (TextView) view.findViewById(R.id.check_order);
                holder.checkTotal = (TextView) view.findViewById(R.id.check_total);
                holder.checkOrderTime = (TextView) view.findViewById(R.id.check_ordertime);
                holder.checkWaiterName = (TextView) view.findViewById(R.id.check_waiterName);
                holder.checkCustomerName = (TextView) view
                        .findViewById(R.id.check_CustomerName);
                holder.layoutWaiter = (LinearLayout) view.findViewById(R.id.layoutWaiter);
                holder.layoutCustomer = (LinearLayout) view.findViewById(R.id.layoutCustomer);
                holder.linearOrder = (LinearLayout) view.findViewById(R.id.linearOrder);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Both branches set a background because a recycled row may still carry the highlight
            // from its previous position.
            if (selectedPosition == pos) {
                holder.linearOrder.setBackgroundResource(R.drawable.rounded3);
            } else {
                holder.linearOrder.setBackgroundResource(R.drawable.rounded);
            }

            Order order = (Order) getItem(pos);

            // Visibility is set on both branches so a recycled row does not keep a waiter or
            // customer section from a different order.
            if (TextUtils.isEmpty(order.getWaiterName())) {
                holder.layoutWaiter.setVisibility(View.GONE);
            } else {
                holder.layoutWaiter.setVisibility(View.VISIBLE);
                holder.checkWaiterName.setText(order.getWaiterName());
            }

            if (TextUtils.isEmpty(order.getCustomerName())) {
                holder.layoutCustomer.setVisibility(View.GONE);
            } else {
                holder.layoutCustomer.setVisibility(View.VISIBLE);
                holder.checkCustomerName.setText(order.getCustomerName());
            }

            // The invoice number is shown with a "#" prefix.
            holder.checkOrder.setText("#" + order.getInvoiceNum());
            holder.checkOrderTime.setText(extractTime(order.getOrderTime()));
            holder.checkTotal.setText(formatter.format(order.getAmount()));

            return view;
        }
    }

}
