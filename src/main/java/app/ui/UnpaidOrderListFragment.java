/*
 * Shows the unpaid orders in a grid and passes the tapped order to the host activity's detail
 * view. The host provides the manager in onActivityCreated, and onResume asks it to load. The
 * loaded orders arrive through setOrders, which copies them into this fragment's list, creates the
 * adapter on first use, toggles the empty view and clears the detail. selectedPosition marks the
 * highlighted cell in two-pane mode; resetSelection clears it and reloads.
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

import app.adapter.BaseListAdapter;
import app.manager.OrderActionListener;

import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.CustomerAppPreOrderActivity;
import com.dormevo.restpos.fragment.BaseFragment;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;

public class UnpaidOrderListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private CustomerAppPreOrderActivity activity;
    /**
     * The adapter reads this list directly, so setOrders refills it in place rather than replacing
     * the reference.
     */
    private final List<Order> orders = new ArrayList<>();
    private OrderActionListener orderService;
    private UnpaidOrderAdapter adapter;
    private GridView gridView;
    private TextView emptyView;

    /**
     * An index into orders, with -1 meaning none. setOrders does not clear it, only resetSelection
     * does, so after a reload the same position stays highlighted whichever order is now there.
     */
    private int selectedPosition = -1;

    private void selectOrder(int position, Order o) {
        // The highlight is only tracked in two-pane mode; the detail is requested in both modes.
        if (activity.isTwoPane()) {
            selectedPosition = position;
            adapter.notifyDataSetChanged();
        }

        activity.showDetail(this, o);
    }

    private void reloadOrders(){
        orderService.load();
    }

    public void resetSelection() {
        selectedPosition = -1;
        reloadOrders();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here, which comes before onResume, so reloadOrders already has a manager on the
        // first resume.
        orderService = activity.getService();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (CustomerAppPreOrderActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_op_order_unpaid_list, container, false);
        gridView = rootView.findViewById(R.id.unpaidGridView);
        gridView.setOnItemClickListener(this);
        emptyView = rootView.findViewById(R.id.emptyView);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid position indexes orders directly, because getCount is orders.size().
        selectOrder(position, orders.get(position));
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadOrders();
    }

    public void setOrders(List<Order> orderList) {
        orders.clear();
        orders.addAll(orderList);
        // The adapter is created and attached on the first call only; this needs onCreateView to
        // have set gridView. Later calls just notify it.
        if (adapter == null) {
            adapter = new UnpaidOrderAdapter();
            gridView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        if (orders.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        // Every refresh clears the detail pane with null, whether or not an order was selected.
        activity.showDetail(this, null);
    }

    /**
     * Inner class: it reads the fragment's orders, selectedPosition and activity, so it cannot
     * exist without the fragment.
     */
    class UnpaidOrderAdapter extends BaseListAdapter {
        UnpaidOrderAdapter() {
            super(activity);
        }

        private class ViewHolder {
            TextView tableText;
            TextView customerText;
            TextView invoiceText;
            TextView totalText;
            TextView timeText;
            TextView waiterText;
            TextView customerNameText;

            LinearLayout orderLayout;
            LinearLayout waiterLayout;
            LinearLayout customerLayout;
        }

        // keeps the time part of the order time
        private String formatTime(final String orderTime) {
            // Returns the characters at indexes 10 through 15. A null order time throws
            // NullPointerException, and one shorter than 16 characters throws
            // StringIndexOutOfBoundsException.
            return orderTime.substring(10, 16);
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
            // The id is the position, so ids change whenever the list is refilled.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled view reuses the ViewHolder stored in its tag; only new views are inflated
            // and looked up.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_op_order_unpaid, parent, false);
                holder = new ViewHolder();
                holder.tableText = convertView.findViewById(R.id.textTable);
                holder.customerText = convertView.findViewById(R.id.textCustomerName);

                holder.invoiceText = convertView.findViewById(R.id.check_order);
                holder.totalText = convertView.findViewById(R.id.check_total);

                holder.timeText = convertView.findViewById(R.id.check_ordertime);
                holder.waiterText = convertView.findViewById(R.id.check_waiterName);
                holder.customerNameText = convertView.findViewById(R.id.check_CustomerName);

                holder.waiterLayout = convertView.findViewById(R.id.layoutWaiter);
                holder.customerLayout = convertView.findViewById(R.id.layoutCustomer);

                holder.orderLayout = convertView.findViewById(R.id.linearOrder);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Both backgrounds are set every time, because a recycled cell may still show another
            // position's highlight.
            if (selectedPosition == position) {
                holder.orderLayout.setBackgroundResource(R.drawable.rounded3);
            } else {
                holder.orderLayout.setBackgroundResource(R.drawable.rounded);
            }

            Order o = (Order) getItem(position);

            // Both visibility states are set here for the same reason: a recycled cell may have
            // hidden the waiter or customer row for an earlier order.
            if(TextUtils.isEmpty(o.getWaiterName())) {
                holder.waiterLayout.setVisibility(View.GONE);
            }else{
                holder.waiterLayout.setVisibility(View.VISIBLE);
                holder.waiterText.setText(o.getWaiterName());
            }


            if(TextUtils.isEmpty(o.getCustomerName())) {
                holder.customerLayout.setVisibility(View.GONE);
            }else{
                holder.customerLayout.setVisibility(View.VISIBLE);
                holder.customerNameText.setText(o.getCustomerName());
            }

            holder.invoiceText.setText("#" + o.getInvoiceNum());
            holder.timeText.setText(formatTime(o.getOrderTime()));
            // The amount uses the currencyFormatter inherited from BaseListAdapter.
            holder.totalText.setText(currencyFormatter.format(o.getAmount()));

            return convertView;
        }
    }
}
