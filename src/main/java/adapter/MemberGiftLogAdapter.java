/*
 * Binds redeemed-gift records to RecyclerView rows: time, customer name and phone, member type,
 * gift with quantity, points used and operator. bindHolder records each holder once and fills it
 * from the log at its position. It then calls loadMore, which lays out the flex columns of every
 * recorded holder. updateLogs replaces the list, and the rows show it once the caller notifies the
 * adapter.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BaseRecyclerAdapter;
import app.helper.FlexboxHelper;
import app.log.DateFormatter;
import app.util.NumberFormatter;

import com.dormevo.pos.bean.MemberGiftLog;
import com.dormevo.restpos.st.R;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift records: one row a redeemed gift, in the columns of adapter_op_member_gift_record.
 */
public class MemberGiftLogAdapter extends BaseRecyclerAdapter<MemberGiftLogAdapter.GiftLogViewHolder> {

    /**
     * Holders bound so far, each kept once; loadMore walks all of them.
     */
    private final List<GiftLogViewHolder> holders = new ArrayList<>();
    private List<MemberGiftLog> logs;

    public MemberGiftLogAdapter(Context context, List<MemberGiftLog> logs) {
        super(context);
        this.logs = logs;
    }

    @Override
    protected GiftLogViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_op_member_gift_record, parent, false);
        return new GiftLogViewHolder(view);
    }

    @Override
    protected void bindHolder(GiftLogViewHolder holder, int position) {
        // A recycled holder is bound again for other positions; the check keeps it from being
        // added twice.
        if (!holders.contains(holder)) {
            holders.add(holder);
        }
        MemberGiftLog log = logs.get(position);
        holder.timeText.setText(DateFormatter.formatDateTime(log.getOperationTime(), dateFormat, timeFormat));
        holder.nameText.setText(log.getCustomerName());
        holder.phoneText.setText(log.getCustomerPhone());
        holder.memberTypeText.setText(log.getMemberTypeName());
        // Joins the gift name, " x" and the quantity as NumberFormatter renders it; for example,
        // name "Mug" with quantity 2 gives "Mug x" followed by the formatted 2.
        holder.giftText.setText(log.getGiftName() + " x" + NumberFormatter.format(log.getGiftQty()));
        // The points the gifts took: points of one gift times the quantity.
        holder.rewardPointText.setText(NumberFormatter.formatDecimal(log.getRewardPoint() * log.getGiftQty(), 2));
        holder.operatorText.setText(log.getOperator());
        // Called on every bind, so all recorded rows get their flex columns laid out again each
        // time one row is filled.
        loadMore();
    }

    /**
     * Realigns the columns of every row bound so far, as more rows scroll in.
     */
    public void loadMore() {
        for (GiftLogViewHolder holder : holders) {
            FlexboxHelper.setupLayout(holder.flexLayout);
        }
    }

    /**
     * Only the reference changes. getItemCount and later binds read the new list, but rows already
     * shown keep their data until the caller notifies.
     */
    public void updateLogs(List<MemberGiftLog> logs) {
        this.logs = logs;
    }

    @Override
    public int getItemCount() {
        // Read on each layout pass, so it follows whichever list updateLogs last stored.
        return logs.size();
    }

    static class GiftLogViewHolder extends RecyclerView.ViewHolder {
        final FlexboxLayout flexLayout;
        final TextView timeText;
        final TextView nameText;
        final TextView phoneText;
        final TextView memberTypeText;
        final TextView giftText;
        final TextView rewardPointText;
        final TextView operatorText;

        GiftLogViewHolder(View itemView) {
            super(itemView);
            flexLayout = itemView.findViewById(R.id.flexboxLayout);
            timeText = itemView.findViewById(R.id.tvTime);
            nameText = itemView.findViewById(R.id.tvName);
            phoneText = itemView.findViewById(R.id.tvPhone);
            memberTypeText = itemView.findViewById(R.id.tvMemberType);
            giftText = itemView.findViewById(R.id.tvGiftName);
            rewardPointText = itemView.findViewById(R.id.tvRewardPoint);
            operatorText = itemView.findViewById(R.id.tvOperator);
        }
    }
}
