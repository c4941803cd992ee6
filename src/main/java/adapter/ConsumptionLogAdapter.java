/*
 * Binds a list of orders to RecyclerView rows, one order per row with its end time, invoice
 * number, customer name and phone, amount and cashier. The base adapter supplies the context and
 * the date, time and currency formatters. bindHolder records the holder, fills it from the entry
 * at its position, then realigns the flex columns of every recorded holder. setLogs swaps the
 * list, and the rows show it once the caller notifies the adapter.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BaseRecyclerAdapter;
import app.log.DateFormatter;
import app.pos.helper.ViewUtils;

import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.st.R;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The members' orders (their consumption), one row an order. Entries are held as Object and read
 * as Order.
 */
public class ConsumptionLogAdapter extends BaseRecyclerAdapter<ConsumptionLogAdapter.ConsumptionViewHolder> {

    /**
     * Every holder bound so far, so all rows can be realigned together.
     */
    private final List<ConsumptionViewHolder> holders = new ArrayList<>();
    /**
     * Entries must be Order instances; any other type fails the cast in bindHolder with a
     * ClassCastException.
     */
    private List<Object> logs;

    public ConsumptionLogAdapter(Context context, List<Object> logs) {
        super(context);
        this.logs = logs;
    }

    @Override
    protected ConsumptionViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_member_transaction, parent, false);
        return new ConsumptionViewHolder(view);
    }

    @Override
    protected void bindHolder(ConsumptionViewHolder holder, int position) {
        // A recycled holder is bound again for other positions, so this check keeps each holder in
        // the list only once.
        if (!holders.contains(holder)) {
            holders.add(holder);
        }
        Order order = (Order) logs.get(position);
        holder.timeText.setText(DateFormatter.formatDateTime(order.getEndTime(), dateFormat, timeFormat));
        holder.invoiceNumText.setText(order.getInvoiceNum());
        holder.memberNameText.setText(order.getCustomerName());
        holder.telText.setText(order.getCustomerPhone());
        holder.amountText.setText(currencyFormatter.format(order.getAmount()));
        holder.operatorText.setText(order.getCashierName());
        // Realigns every recorded row on each bind, not just this one, so rows already on screen
        // line up with the row just filled.
        refreshHolders();
    }

    public void refreshHolders() {
        for (ConsumptionViewHolder holder : holders) {
            ViewUtils.alignFlexTextsStart(holder.flexLayout);
        }
    }

    /**
     * Replaces the list; the rows show it once the adapter is notified.
     */
    public void setLogs(List<Object> logs) {
        this.logs = logs;
    }

    @Override
    public int getItemCount() {
        // Read on each layout pass, so the count follows whichever list setLogs last stored.
        return logs.size();
    }

    static class ConsumptionViewHolder extends RecyclerView.ViewHolder {
        final FlexboxLayout flexLayout;
        final TextView timeText;
        final TextView invoiceNumText;
        final TextView memberNameText;
        final TextView telText;
        final TextView amountText;
        final TextView operatorText;

        ConsumptionViewHolder(View itemView) {
            super(itemView);
            flexLayout = itemView.findViewById(R.id.flex_layout);
            timeText = itemView.findViewById(R.id.tv_operation_time);
            invoiceNumText = itemView.findViewById(R.id.tv_invoice_num);
            memberNameText = itemView.findViewById(R.id.tv_member_name);
            telText = itemView.findViewById(R.id.tv_tel);
            amountText = itemView.findViewById(R.id.tv_amount);
            operatorText = itemView.findViewById(R.id.tv_operator);
        }
    }
}
