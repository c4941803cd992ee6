/*
 * Feeds a ListView of unpaid orders, one row per Order, reusing row views through a tagged holder.
 * Each row shows the table, guest count, customer, invoice number, order time, waiter and total.
 * The hosting UnpaidOrderListActivity is queried on every bind for the selected order, which gets
 * a different background, and for the current select type. Delivery orders (order types 2 and 7)
 * show an arrival time or a "now" label. Whether the phone and delivery rows are visible at all is
 * decided last, from the activity's select type.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.UnpaidOrderListActivity;
import com.dormevo.restpos.st.R;

import java.util.List;

import app.log.DateFormatter;

public class UnpaidOrderAdapter extends BaseShopAdapter {

    /**
     * Read on each getView, so the rows follow the activity's selection and select type after the
     * list is redrawn.
     */
    private final UnpaidOrderListActivity activity;
    /**
     * The row source; positions from the ListView index it directly.
     */
    private List<Order> orders;

    public UnpaidOrderAdapter(UnpaidOrderListActivity activity, List<Order> orders) {
        super(activity);
        this.activity = activity;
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
        // Positions serve as ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderViewHolder holder;

        // A new view gets its holder built and tagged; a recycled view reuses the tagged holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_list_unpaid_order, parent, false);
            holder = new OrderViewHolder();
            holder.tableView = (TextView) convertView.findViewById(R.id.textTable);
            holder.guestsView = (TextView) convertView.findViewById(R.id.tvGuestsNum);
            holder.customerNameView = (TextView) convertView.findViewById(R.id.textCustomerName);
            holder.invoiceView = (TextView) convertView.findViewById(R.id.check_order);
            holder.totalView = (TextView) convertView.findViewById(R.id.check_total);
            holder.orderTimeView = (TextView) convertView.findViewById(R.id.check_ordertime);
            holder.waiterView = (TextView) convertView.findViewById(R.id.check_waiterName);
            holder.checkCustomerNameView = (TextView) convertView
                    .findViewById(R.id.check_CustomerName);
            holder.phoneView=(TextView) convertView.findViewById(R.id.tv_phone_number);
            holder.deliveryTimeView=(TextView)convertView.findViewById(R.id.deliveryTime);
            holder.orderLayout = (LinearLayout) convertView.findViewById(R.id.linearOrder);
            holder.phoneLayout = (LinearLayout)convertView.findViewById(R.id.ll_phone_number);
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }

        Order order = (Order) getItem(position);
        holder.phoneView.setText(order.getCustomerPhone());
        holder.tableView.setText(order.getTableName());
        // Example: 3 people shows as "3 " followed by the person label.
        String creatdue = order.getPersonNum() + " " + context.getString(R.string.lbPersonNum);
        holder.guestsView.setText(creatdue);
        // Only null hides the name views, and INVISIBLE keeps their space. An empty name still
        // shows the views with empty text.
        if (order.getCustomerName() == null) {
            holder.customerNameView.setVisibility(View.INVISIBLE);
            holder.checkCustomerNameView.setVisibility(View.INVISIBLE);

        } else {
            holder.customerNameView.setVisibility(View.VISIBLE);
            holder.checkCustomerNameView.setVisibility(View.VISIBLE);
            holder.checkCustomerNameView.setText(order.getCustomerName());
        }
        String invoicePrefix = "#";
        // Example: invoice 1024 shows as "#1024".
        holder.invoiceView.setText(invoicePrefix + order.getInvoiceNum());
        String creatTime = DateFormatter.formatDateTimeAsTime(order.getOrderTime(),timeFormat);
        holder.orderTimeView.setText(creatTime);
        holder.waiterView.setText(order.getWaiterName());
        holder.totalView.setText(formatter.format(order.getAmount()));

        // Compared by id. With no selection, every row uses the plain background.
        if (activity.getSelectedOrder() != null && activity.getSelectedOrder().getId() == order.getId()) {
            holder.orderLayout.setBackgroundResource(R.drawable.rounded3);
        } else {
            holder.orderLayout.setBackgroundResource(R.drawable.rounded);
        }

        String deliveryTime=null;

        // For delivery orders, an arrival time is shown only when both the date and the time are
        // non-empty; otherwise the "now" label is used.
        if(order.getOrderType() == 2|| order.getOrderType() == 7){
            if(!TextUtils.isEmpty(order.getDeliveryArriveTime()) && !TextUtils.isEmpty(order.getDeliveryArriveDate())){
                String date =  DateFormatter.formatDay(order.getDeliveryArriveDate()) + " ";
                // The date and time strings are joined with a space and formatted together. The
                // day prefix comes from formatting the date alone.
                String time = order.getDeliveryArriveDate() + " " + order.getDeliveryArriveTime();
                time = DateFormatter.formatDateTime(time,dateFormat,timeFormat);
                deliveryTime = date + time;
            }else{
                deliveryTime = context.getString(R.string.lbNow);
            }
            holder.deliveryTimeView.setVisibility(View.VISIBLE);
            holder.deliveryTimeView.setText(deliveryTime);
        }else{
            holder.deliveryTimeView.setVisibility(View.GONE);
            // Clearing the text stops a recycled row from keeping an older delivery time.
            holder.deliveryTimeView.setText("");
        }

        // Runs after the order-type branch and overrides its visibility. For select types 2 and 7,
        // the delivery view shows even for other orders, with empty text. For any other select
        // type, it is hidden even on delivery orders.
        if(activity.getSelectType()!=2 && activity.getSelectType()!=7){
            holder.phoneLayout.setVisibility(View.GONE);
            holder.deliveryTimeView.setVisibility(View.GONE);
        }else{
            holder.phoneLayout.setVisibility(View.VISIBLE);
            holder.deliveryTimeView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private static class OrderViewHolder {
        TextView tableView;
        TextView guestsView;
        TextView customerNameView;
        TextView invoiceView;
        TextView totalView;
        TextView orderTimeView;
        TextView waiterView;
        TextView checkCustomerNameView;
        TextView phoneView;
        TextView deliveryTimeView;
        LinearLayout orderLayout;
        LinearLayout phoneLayout;
    }
}
