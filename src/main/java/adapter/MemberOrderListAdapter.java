/*
 * Binds member orders to RecyclerView rows: end time, invoice number, customer name and phone,
 * amount, cashier and an optional remark. bindHolder records each holder once and fills it from
 * the order at its position. It hides the remark view when the remark is empty, then calls
 * onListScrolled to adjust the flex columns of every recorded holder. setOrders replaces the list,
 * and the rows show it once the caller notifies the adapter.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BaseRecyclerAdapter;
import app.helper.FlexboxHelper;
import app.log.DateFormatter;

import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.st.R;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The members' transactions: one row an order, in the columns of adapter_op_member_transaction.
 */
public class MemberOrderListAdapter extends BaseRecyclerAdapter<MemberOrderListAdapter.OrderViewHolder> {

    /**
     * Each holder bound so far, kept once, so onListScrolled can adjust all rows together. Holders
     * stay in this list after they scroll off.
     */
    private final List<OrderViewHolder> holders = new ArrayList<>();
    private List<Order> orders;

    public MemberOrderListAdapter(Context context, List<Order> orders) {
        super(context);
        this.orders = orders;
    }

    @Override
    protected OrderViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_op_member_transaction, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    protected void bindHolder(OrderViewHolder holder, int position) {
        // A recycled holder is bound again for other positions; the check stops it being added a
        // second time.
        if (!holders.contains(holder)) {
            holders.add(holder);
        }
        Order order = orders.get(position);
        holder.timeText.setText(DateFormatter.formatDateTime(order.getEndTime(), dateFormat, timeFormat));
        holder.invoiceNumText.setText(order.getInvoiceNum());
        holder.nameText.setText(order.getCustomerName());
        holder.phoneText.setText(order.getCustomerPhone());
        holder.amountText.setText(currencyFormatter.format(order.getAmount()));
        holder.operatorText.setText(order.getCashierName());
        // A recycled row may still show the previous order's note.
        if (TextUtils.isEmpty(order.getRemark())) {
            // Only null or an empty remark hides the view. Any other text, even whitespace alone,
            // shows it.
            holder.noteText.setVisibility(View.GONE);
        } else {
            holder.noteText.setVisibility(View.VISIBLE);
            holder.noteText.setText(order.getRemark());
        }
        // Runs after each bind, so the columns of every recorded row are adjusted, not just the
        // row just filled.
        onListScrolled();
    }

    /**
     * Realigns the columns of every row bound so far.
     */
    public void onListScrolled() {
        for (OrderViewHolder holder : holders) {
            FlexboxHelper.adjustColumns(holder.flexLayout);
        }
    }

    /**
     * Only the reference changes; rows keep the old data until the caller notifies the adapter.
     */
    public void setOrders(List<Order> orders) {
        this.orders = orders;
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    static class OrderViewHolder extends RecyclerView.ViewHolder {
        final FlexboxLayout flexLayout;
        final TextView timeText;
        final TextView invoiceNumText;
        final TextView nameText;
        final TextView phoneText;
        final TextView amountText;
        final TextView operatorText;
        final TextView noteText;

        OrderViewHolder(View itemView) {
            super(itemView);
            flexLayout = itemView.findViewById(R.id.flexboxLayout);
            timeText = itemView.findViewById(R.id.tvTime);
            invoiceNumText = itemView.findViewById(R.id.tvInvoiceNum);
            nameText = itemView.findViewById(R.id.tvName);
            phoneText = itemView.findViewById(R.id.tvPhone);
            amountText = itemView.findViewById(R.id.tvAmount);
            operatorText = itemView.findViewById(R.id.tvOperator);
            noteText = itemView.findViewById(R.id.tvNote);
        }
    }
}
