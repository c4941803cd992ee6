/*
 * Shows member reward point logs in a RecyclerView: createViewHolder inflates a row, and
 * bindHolder fills it from the MemberRewardLog at that position with the time, operation, member,
 * point change, remaining balance, operator and an optional note. Every holder that has been bound
 * is remembered in holders and aligned again on each bind through ViewUtils. setLogs only replaces
 * the list reference, so a caller must notify the adapter itself.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.MemberRewardLog;
import com.dormevo.restpos.st.R;
import com.google.android.flexbox.FlexboxLayout;

import app.log.DateFormatter;
import app.util.NumberFormatter;
import app.pos.helper.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class MemberRewardAdapter extends BaseRecyclerAdapter<MemberRewardAdapter.MemberRewardViewHolder> {

    /**
     * Holds each distinct holder that has been bound; the contains check keeps a recycled holder
     * from being added twice.
     */
    private final List<MemberRewardViewHolder> holders = new ArrayList<>();
    private MemberRewardViewHolder lastHolder;
    private List<Object> logs;

    public MemberRewardAdapter(Context context, List<Object> logs) {
        super(context);
        this.logs = logs;
    }

    @Override
    protected MemberRewardViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_member_reward,
                parent, false);
        lastHolder = new MemberRewardViewHolder(view);
        return lastHolder;
    }

    @Override
    protected void bindHolder(MemberRewardViewHolder holder, int position) {
        if (!holders.contains(holder)) {
            holders.add(holder);
        }
        // Cast from Object, so the list must hold only MemberRewardLog elements or this throws
        // ClassCastException.
        MemberRewardLog log = (MemberRewardLog) logs.get(position);
        holder.operationTimeText.setText(DateFormatter.formatDateTime(log.getOperationTime(),
                dataManager.getDateFormat(), dataManager.getTimeFormat()));
        holder.operationTypeText.setText(log.getOperation());
        holder.memberNameText.setText(log.getCustomerName());
        holder.telText.setText(log.getCustomerPhone());
        // The point change and the remaining balance are both formatted with 2 passed as the
        // decimal count.
        holder.integralChangeText.setText(NumberFormatter.formatDecimal(log.getRewardPoint(), 2));
        holder.integralBalanceText.setText(
                NumberFormatter.formatDecimal(log.getRemainingRewardPoint(), 2));
        holder.operatorText.setText(log.getOperator());
        // Both branches set visibility because holders are reused: a row with notes shown after a
        // row without them would otherwise stay hidden.
        if (TextUtils.isEmpty(log.getNotes())) {
            holder.noteText.setVisibility(View.GONE);
        } else {
            holder.noteText.setVisibility(View.VISIBLE);
            holder.noteText.setText(log.getNotes());
        }
        // Runs after every bind, so its cost grows with the number of tracked holders, not with
        // this one row.
        refreshHolders();
    }

    public void refreshHolders() {
        for (MemberRewardViewHolder holder : holders) {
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
        // The count comes from whichever list setLogs last stored.
        return logs.size();
    }

    static class MemberRewardViewHolder extends RecyclerView.ViewHolder {
        final FlexboxLayout flexLayout;
        final TextView operationTimeText;
        final TextView operationTypeText;
        final TextView memberNameText;
        final TextView telText;
        final TextView integralChangeText;
        final TextView integralBalanceText;
        final TextView operatorText;
        final TextView noteText;

        public MemberRewardViewHolder(View itemView) {
            super(itemView);
            flexLayout = itemView.findViewById(R.id.flex_layout);
            operationTimeText = itemView.findViewById(R.id.tv_operation_time);
            operationTypeText = itemView.findViewById(R.id.tv_operation_type);
            memberNameText = itemView.findViewById(R.id.tv_member_name);
            telText = itemView.findViewById(R.id.tv_tel);
            integralChangeText = itemView.findViewById(R.id.tv_integral_change);
            integralBalanceText = itemView.findViewById(R.id.tv_integral_balance);
            operatorText = itemView.findViewById(R.id.tv_operator);
            noteText = itemView.findViewById(R.id.tv_note);
        }
    }
}
