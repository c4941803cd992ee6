/*
 * List adapter for delivery orders that draws each order's invoice, order time, wait in minutes,
 * arrival time, delivery man and customer contact, and highlights rows marked as selected.
 * Selection lives in two arrays indexed by row position. setItemSelected writes selectedIndexes,
 * while getView rewrites the public checkedStates from it each time it draws a row. Both arrays
 * are sized from the list in the constructor and setOrders leaves them alone, so resizeSelection
 * and resizeChecked must be given the new size before rows past the old length are drawn.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.st.R;

import app.format.DateDiffUtil;
import app.log.DateFormatter;
import app.util.DateTimeUtil;

import java.util.List;

public class DeliveryOrderAdapter extends BaseShopAdapter {

    private List<Order> orders;
    /**
     * Per position: the position itself when that row is selected, -1 when it is not.
     */
    private int[] selectedIndexes;
    /**
     * Holds a row's current state only after getView has drawn that row since its last selection
     * change.
     */
    public boolean[] checkedStates;

    public DeliveryOrderAdapter(Context context, List<Order> orders) {
        super(context);
        this.orders = orders;
        checkedStates = new boolean[orders.size()];
        selectedIndexes = new int[orders.size()];
        for (int i = 0; i < orders.size(); i++) {
            checkedStates[i] = false;
            selectedIndexes[i] = -1;
        }
    }

    /**
     * Replaces the array, so every existing selection is dropped.
     */
    public void resizeSelection(int size) {
        selectedIndexes = new int[size];
        for (int i = 0; i < size; i++) {
            selectedIndexes[i] = -1;
        }
    }

    public void resizeChecked(int size) {
        checkedStates = new boolean[size];
        for (int i = 0; i < size; i++) {
            checkedStates[i] = false;
        }
    }

    public void setOrders(List<Order> orders) {
        this.orders = orders;
    }

    /**
     * The flag is inverted: true stores -1 and unselects the row, false stores the row's index and
     * selects it. Example: setItemSelected(2, false) stores 2, and the next getView(2) draws the
     * rounded3 background and sets checkedStates[2] to true.
     */
    public void setItemSelected(int selecteDeliverypos, boolean isChecked) {
        if (isChecked) {
            selectedIndexes[selecteDeliverypos] = -1;
        } else {
            selectedIndexes[selecteDeliverypos] = selecteDeliverypos;
        }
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeliveryOrderViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_delivery_order, parent,
                    false);
            holder = new DeliveryOrderViewHolder();
            holder.deliveryManView = convertView.findViewById(R.id.order_deliver_man);
            holder.orderTimeView = convertView.findViewById(R.id.orderTime);
            holder.invoiceNumView = convertView.findViewById(R.id.invoiceNum);
            holder.addressView = convertView.findViewById(R.id.address);
            holder.waitTimeView = convertView.findViewById(R.id.waitTime);
            holder.deliveryTimeView = convertView.findViewById(R.id.deliveryTime);
            holder.itemsLayout = convertView.findViewById(R.id.gridViewItem);
            holder.customerNameView = convertView.findViewById(R.id.check_CustomerName);
            holder.phoneView = convertView.findViewById(R.id.tv_phone_number);

            convertView.setTag(holder);
        } else {
            holder = (DeliveryOrderViewHolder) convertView.getTag();
        }

        Order order = (Order) getItem(position);

        // Both branches are needed because a recycled view may still show a previous order's
        // delivery man.
        if (!TextUtils.isEmpty(order.getDeliveryMan())) {
            holder.deliveryManView.setText(order.getDeliveryMan());
            holder.deliveryManView.setVisibility(View.VISIBLE);
        } else {
            holder.deliveryManView.setVisibility(View.GONE);
        }

        Customer customer = order.getCustomer();
        if (customer != null) {
            // Non-empty second and third lines and the zip code are appended with ", " separators;
            // with address1 A1, an empty address2, address3 A3 and zip Z the row shows A1, A3, Z.
            String address = customer.getAddress1();
            if (!TextUtils.isEmpty(customer.getAddress2())) {
                address += ", " + customer.getAddress2();
            }
            if (!TextUtils.isEmpty(customer.getAddress3())) {
                address += ", " + customer.getAddress3();
            }
            if (!TextUtils.isEmpty(customer.getZipCode())) {
                address += ", " + customer.getZipCode();
            }
            holder.customerNameView.setText(customer.getName());
            holder.phoneView.setText(customer.getTel());
            holder.addressView.setText(address);
        } else {
            // Cleared rather than skipped, so a recycled row does not keep another customer's
            // details.
            holder.customerNameView.setText("");
            holder.phoneView.setText("");
            holder.addressView.setText("");
        }

        // Minutes from the order time to now, computed only when the row is drawn, so the figure
        // stays fixed until the next redraw.
        long waitTime = DateDiffUtil.diffMinutes(order.getOrderTime(),
            DateTimeUtil.now());
        holder.waitTimeView.setText(
                waitTime + " " + context.getString(R.string.lbMin));

        if (TextUtils.isEmpty(order.getDeliveryArriveTime())) {
            // With no arrival time set, the lbNow string resource is shown instead.
            holder.deliveryTimeView.setText(R.string.lbNow);
        } else {
            holder.deliveryTimeView.setText(order.getDeliveryArriveTime());
        }
        holder.invoiceNumView.setText("#" + order.getInvoiceNum());
        holder.orderTimeView.setText(DateFormatter.formatTime(order.getOrderTime(),
            timeFormat));

        //select items if when click
        if (selectedIndexes[position] == position) {
            holder.itemsLayout.setBackgroundResource(R.drawable.rounded3);
            checkedStates[position] = true;
        } else if (selectedIndexes[position] == -1) {
            holder.itemsLayout.setBackgroundResource(R.drawable.rounded);
            checkedStates[position] = false;
        }

        return convertView;
    }

    private static class DeliveryOrderViewHolder {
        TextView invoiceNumView;
        TextView orderTimeView;
        TextView addressView;
        TextView waitTimeView;
        TextView deliveryManView;
        LinearLayout itemsLayout;
        TextView customerNameView;
        TextView phoneView;
        TextView deliveryTimeView;
    }
}
