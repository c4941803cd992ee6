/*
 * Binds one gift card's transaction log to RecyclerView rows: time, type label, amount, balance
 * after the movement, operator and an optional note. bindHolder records each holder once and fills
 * it from the log at its position. It then realigns the flex columns of all recorded holders. The
 * adapter keeps the list passed at construction for its whole life, so changes to that list show
 * after the caller notifies the adapter.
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
import app.log.DateFormatter;
import app.pos.helper.ViewUtils;

import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.restpos.st.R;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The movements of one gift card: top-ups (type 1), payments (2), refunds to the card (3) and
 * withdrawals (5), each with the balance after it.
 */
public class GiftCardLogAdapter extends BaseRecyclerAdapter<GiftCardLogAdapter.LogViewHolder> {

    /**
     * Holders bound so far, each kept once, so updateScrollState can realign every row together.
     */
    private final List<LogViewHolder> holders = new ArrayList<>();
    private final List<GiftCardLog> logs;

    public GiftCardLogAdapter(Context context, List<GiftCardLog> logs) {
        super(context);
        this.logs = logs;
    }

    @Override
    protected LogViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_gift_card_log, parent, false);
        return new LogViewHolder(view);
    }

    @Override
    protected void bindHolder(LogViewHolder holder, int position) {
        if (!holders.contains(holder)) {
            holders.add(holder);
        }
        GiftCardLog log = logs.get(position);
        holder.timeText.setText(DateFormatter.formatDateTime(log.getTransactionTime(), dateFormat, timeFormat));
        holder.typeText.setText(typeName(log.getTransactionType()));
        holder.amountText.setText(currencyFormatter.format(log.getAmount()));
        holder.balanceText.setText(currencyFormatter.format(log.getBalance()));
        holder.operatorText.setText(log.getOperator());
        // A recycled row may still carry an earlier note, so the empty case hides the view instead
        // of leaving it as it was. Both null and "" count as empty.
        if (TextUtils.isEmpty(log.getNote())) {
            holder.noteText.setVisibility(View.GONE);
        } else {
            holder.noteText.setVisibility(View.VISIBLE);
            holder.noteText.setText(log.getNote());
        }
        // Runs after every bind, so the columns of all recorded rows are realigned each time one
        // row is filled.
        updateScrollState();
    }

    /**
     * Maps the numeric type to a label. Type 4, or any other unlisted value, yields an empty
     * string and leaves the type cell blank.
     */
    private String typeName(int transactionType) {
        switch (transactionType) {
            case 1:
                return context.getString(R.string.lbTopUp);
            case 2:
                return context.getString(R.string.lbPayment);
            case 3:
                return context.getString(R.string.lbRefund);
            case 5:
                return context.getString(R.string.lbWithdraw);
            default:
                return "";
        }
    }

    /**
     * Realigns the columns of every row bound so far.
     */
    public void updateScrollState() {
        for (LogViewHolder holder : holders) {
            ViewUtils.alignFlexTextsStart(holder.flexLayout);
        }
    }

    @Override
    public int getItemCount() {
        return logs.size();
    }

    static class LogViewHolder extends RecyclerView.ViewHolder {
        final FlexboxLayout flexLayout;
        final TextView timeText;
        final TextView typeText;
        final TextView amountText;
        final TextView balanceText;
        final TextView operatorText;
        final TextView noteText;

        LogViewHolder(View itemView) {
            super(itemView);
            flexLayout = itemView.findViewById(R.id.flex_layout);
            timeText = itemView.findViewById(R.id.tv_operation_time);
            typeText = itemView.findViewById(R.id.tv_operation_type);
            amountText = itemView.findViewById(R.id.tv_amount);
            balanceText = itemView.findViewById(R.id.tv_balance);
            operatorText = itemView.findViewById(R.id.tv_operator);
            noteText = itemView.findViewById(R.id.tv_note);
        }
    }
}
