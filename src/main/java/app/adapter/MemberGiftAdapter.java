/*
 * Shows member gift logs in a RecyclerView: createViewHolder inflates a row, and bindHolder fills
 * it from the MemberGiftLog at that position, using the date and time formats from dataManager.
 * Every holder that has been bound is kept in holders, and each bind re-runs the flex text
 * alignment over all of them, so rows already on screen are aligned again. setLogs only swaps the
 * list reference, so the caller must notify the adapter after a change.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.MemberGiftLog;
import com.dormevo.restpos.st.R;
import com.google.android.flexbox.FlexboxLayout;

import app.log.DateFormatter;
import app.util.NumberFormatter;
import app.pos.helper.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class MemberGiftAdapter extends BaseRecyclerAdapter<MemberGiftAdapter.MemberGiftViewHolder> {

    /**
     * Grows only when a holder not seen before is bound, so its size stays at the number of
     * holders RecyclerView has created.
     */
    private final List<MemberGiftViewHolder> holders = new ArrayList<>();
    private MemberGiftViewHolder lastHolder;
    private List<Object> logs;

    public MemberGiftAdapter(Context context, List<Object> logs) {
        super(context);
        this.logs = logs;
    }

    @Override
    protected MemberGiftViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.adapter_member_gift, parent, false);
        lastHolder = new MemberGiftViewHolder(view);
        return lastHolder;
    }

    @Override
    protected void bindHolder(MemberGiftViewHolder holder, int position) {
        if (!holders.contains(holder)) {
            holders.add(holder);
        }

        // Elements are stored as Object and cast here; an element of another type throws
        // ClassCastException.
        MemberGiftLog log = (MemberGiftLog) logs.get(position);
        holder.operationTimeText.setText(DateFormatter.formatDateTime(log.getOperationTime(),
                dataManager.getDateFormat(), dataManager.getTimeFormat()));
        holder.memberNameText.setText(log.getCustomerName());
        holder.telText.setText(log.getCustomerPhone());
        // The points shown are the per-gift points times the quantity: 50 points for 3 gifts shows
        // 150, with 2 passed as the decimal count.
        holder.giftIntegralText.setText(NumberFormatter.formatDecimal(
                log.getRewardPoint() * log.getGiftQty(), 2));

        String qty = NumberFormatter.format(log.getGiftQty());
        holder.giftDetailText.setText(log.getGiftName() + " x" + qty);
        holder.operatorText.setText(log.getOperator());

        refreshHolders();
    }

    /**
     * Public so callers can align every tracked row again after a layout change; holders that were
     * created but never bound are not in the list.
     */
    public void refreshHolders() {
        for (MemberGiftViewHolder holder : holders) {
            if (holder != null) {
                ViewUtils.alignFlexTextsStart(holder.flexLayout);
            }
        }
    }

    public void setLogs(List<Object> logs) {
        this.logs = logs;
    }

    @Override
    public int getItemCount() {
        // Reads whichever list setLogs last stored, so a null list fails here.
        return logs.size();
    }

    static class MemberGiftViewHolder extends RecyclerView.ViewHolder {
        final FlexboxLayout flexLayout;
        final TextView operationTimeText;
        final TextView memberNameText;
        final TextView telText;
        final TextView giftIntegralText;
        final TextView giftDetailText;
        final TextView operatorText;

        public MemberGiftViewHolder(View itemView) {
            super(itemView);
            flexLayout = itemView.findViewById(R.id.flex_layout);
            operationTimeText = itemView.findViewById(R.id.tv_operation_time);
            memberNameText = itemView.findViewById(R.id.tv_member_name);
            telText = itemView.findViewById(R.id.tv_tel);
            giftIntegralText = itemView.findViewById(R.id.tv_gift_integral);
            giftDetailText = itemView.findViewById(R.id.tv_gift_detail);
            operatorText = itemView.findViewById(R.id.tv_operator);
        }
    }
}
