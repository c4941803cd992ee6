/*
 * List adapter that shows one row per customer order with its invoice number, order time, guest
 * count, a type label, a status label and the formatted amount. getView inflates
 * adapter_customer_app_order only when no recycled view is offered, caching the six TextViews in a
 * holder stored as the view's tag. Later calls reuse that holder and only rewrite the texts. The
 * order list is kept as given, so changes to it show on the next redraw.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.st.R;

import java.util.List;

public class CustomerOrderAdapter extends BaseShopAdapter {

    private final List<Order> orders;

    public CustomerOrderAdapter(Context context, List<Order> orders) {
        super(context);
        this.orders = orders;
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
        // Row ids are positions, so they shift when orders are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomerOrderViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_customer_app_order, parent,
                    false);
            holder = new CustomerOrderViewHolder();
            holder.invoiceNumView = convertView.findViewById(R.id.tvInvoiceNum);
            holder.orderTimeView = convertView.findViewById(R.id.tvOrderTime);
            holder.guestsNumView = convertView.findViewById(R.id.tvGuestsNum);
            holder.orderTypeView = convertView.findViewById(R.id.tvOrderType);
            holder.orderStatusView = convertView.findViewById(R.id.tvOrderStatus);
            holder.amountView = convertView.findViewById(R.id.tvOrderAmount);
            convertView.setTag(holder);
        } else {
            holder = (CustomerOrderViewHolder) convertView.getTag();
        }

        Order order = orders.get(position);

        holder.invoiceNumView.setText(order.getInvoiceNum());
        holder.orderTimeView.setText(order.getOrderTime());
        // Appending an empty string turns the count into text, so setText does not treat it as a
        // resource id.
        holder.guestsNumView.setText(order.getPersonNum() + "");
        // Only types 6 and 5 get a label; any other type leaves typeName null, and setText(null)
        // shows an empty field, which also clears a recycled row.
        String typeName = null;
        if (order.getOrderType() == 6) {
            typeName = resources.getString(R.string.lbDelivery);
        } else if (order.getOrderType() == 5) {
            typeName = resources.getString(R.string.lbTakeout);
        }
        holder.orderTypeView.setText(typeName);
        // Statuses 1 to 6 each map to one label; any other value leaves the field empty in the
        // same way.
        String statusName = null;
        if (order.getCustomerOrderStatus() == 1) {
            statusName = resources.getString(R.string.lbPreOrder);
        } else if (order.getCustomerOrderStatus() == 4) {
            statusName = resources.getString(R.string.lbPreRefund);
        } else if (order.getCustomerOrderStatus() == 2) {
            statusName = resources.getString(R.string.lbAcceptedOrder);
        } else if (order.getCustomerOrderStatus() == 3) {
            statusName = resources.getString(R.string.lbRefusedOrder);
        } else if (order.getCustomerOrderStatus() == 5) {
            statusName = resources.getString(R.string.lbAcceptedRefund);
        } else if (order.getCustomerOrderStatus() == 6) {
            statusName = resources.getString(R.string.lbRefusedRefund);
        }
        holder.orderStatusView.setText(statusName);

        holder.amountView.setText(formatter.format(order.getAmount()));

        return convertView;
    }

    private static class CustomerOrderViewHolder {
        TextView invoiceNumView;
        TextView orderTimeView;
        TextView guestsNumView;
        TextView orderTypeView;
        TextView orderStatusView;
        TextView amountView;
    }
}
