/*
 * Fills a RecyclerView with one row per delivery order, showing invoice number, customer name,
 * finish time, the customer's address and the order's payments. createViewHolder inflates each
 * row, and the holder looks up its five text views once. bindHolder then reads the order at the
 * position and writes into them on every bind. The orders list is held by reference, so
 * getItemCount and binding read whatever the caller's list holds at that moment. context,
 * dateFormat and timeFormat come from BaseRecyclerAdapter.
 */
package app.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.User;
import com.dormevo.restpos.POSApp;
import com.dormevo.restpos.st.R;

import java.util.List;

import app.log.DateFormatter;

/**
 * delivery order report.
 */
public class DeliveryReportAdapter extends BaseRecyclerAdapter<DeliveryReportAdapter.DeliveryReportHolder> {

    private List<Order> orders;
    private final User user;

    /**
     * @param orders orders
     */
    public DeliveryReportAdapter(Activity mContext, List<Order> orders) {
        super(mContext);
        this.orders = orders;
        user = POSApp.getInstance().getCurrentUser();
    }

    @Override
    protected DeliveryReportHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_delivery_report, parent, false);
        return new DeliveryReportHolder(view);
    }

    @Override
    protected void bindHolder(final DeliveryReportHolder holder, int position) {
        // Every order must carry a customer, since its address is read with no null check.
        Order order = orders.get(position);
        Customer c = order.getCustomer();
        String address = c.getAddress1();
        // Non-empty second and third address lines are appended after a comma; for lines "12 High
        // St", "" and "Flat 3" the text becomes "12 High St, Flat 3".
        if (!TextUtils.isEmpty(c.getAddress2())) {
            address = address + ", " + c.getAddress2();
        }

        if (!TextUtils.isEmpty(c.getAddress3())) {
            address = address + ", " + c.getAddress3();
        }

        holder.address.setText(address);

        holder.invoiceNumber.setText(order.getInvoiceNum());
        holder.customer.setText(order.getCustomerName());
        holder.date.setText(DateFormatter.format(order.getEndTime(), dateFormat, timeFormat));

        // Builds one line per payment in the form "method : amount", joined by newlines; the
        // emptiness check keeps a newline off the front. An order with no payments shows an empty
        // amount.
        String amountStr = "";
        for (OrderPayment payment : order.getOrderPayments()) {
            String paymentAmount =  CurrencyFormatHelper.format(payment.getAmount());
            if (!TextUtils.isEmpty(amountStr)) {
                amountStr = amountStr + "\n";
            }
            amountStr = amountStr + payment.getPaymentMethodName() + " : " + paymentAmount;
        }
        holder.amount.setText(amountStr);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    public class DeliveryReportHolder extends RecyclerView.ViewHolder {

        public final TextView invoiceNumber;
        public final TextView date;
        public final TextView address;
        public final TextView customer;
        public final TextView amount;

        public DeliveryReportHolder(View view) {
            super(view);
            // Resets the row's layout params so it spans the list width and is as tall as its own
            // content.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            invoiceNumber = (TextView) view.findViewById(R.id.tvInvoiceNumber);
            date = (TextView) view.findViewById(R.id.tvDate);
            address = (TextView) view.findViewById(R.id.tv_address);
            customer = (TextView) view.findViewById(R.id.tv_customer);
            amount = (TextView) view.findViewById(R.id.tvMoney);
        }
    }

}
