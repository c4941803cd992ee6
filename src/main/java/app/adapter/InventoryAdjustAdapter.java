/*
 * Shows the recorded stock adjustments in a RecyclerView, through the createViewHolder and
 * bindHolder hooks of BaseRecyclerAdapter. createViewHolder inflates a row, and AdjustViewHolder
 * finds its six views once. bindHolder then fills them from the adjustment at that position and
 * attaches a click handler. Clicks go to an optional OnItemClickListener with the holder's current
 * adapter position. The constructor turns a null list into an empty one so the count starts at 0.
 * setData stores whatever it is given, and the caller must notify.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.InventoryAdjust;
import com.dormevo.restpos.st.R;

import app.log.DateFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * The recorded stock adjustments, one row each: number, date, location, amount, creator and the
 * remark when there is one.
 */
public class InventoryAdjustAdapter extends BaseRecyclerAdapter<InventoryAdjustAdapter.AdjustViewHolder> {

    /**
     * Non-null after construction; setData can later replace it with any list passed in.
     */
    private List<InventoryAdjust> adjustments;
    /**
     * Optional; while it is null, row clicks do nothing.
     */
    private OnItemClickListener clickListener;

    public InventoryAdjustAdapter(List<InventoryAdjust> adjustments, Activity activity) {
        super(activity);
        // A null argument becomes an empty list, so getItemCount returns 0 instead of reading from
        // null.
        this.adjustments = adjustments == null ? new ArrayList<InventoryAdjust>() : adjustments;
    }

    /**
     * The adapter's own list, not a copy.
     */
    public List<InventoryAdjust> getAdjustments() {
        return adjustments;
    }

    /**
     * Replaces the list; the caller notifies.
     */
    public void setData(List<InventoryAdjust> adjustments) {
        // No null-to-empty substitution happens here, unlike in the constructor.
        this.adjustments = adjustments;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    protected AdjustViewHolder createViewHolder(ViewGroup parent) {
        return new AdjustViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_ia_op_adjust, parent, false));
    }

    @Override
    protected void bindHolder(final AdjustViewHolder holder, int position) {
        // A new listener is set on every bind. It reads getAdapterPosition at click time, so it
        // reports where the row is now, not where it was bound. That value can be
        // RecyclerView.NO_POSITION (-1) while the holder has no position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        InventoryAdjust adjust = adjustments.get(position);
        holder.numberView.setText(adjust.getNumber());
        // The adjust date goes to DateFormatter as one value; nothing is joined to it here.
        holder.dateTimeView.setText(DateFormatter.format(adjust.getAdjustDate(), dateFormat, timeFormat));
        holder.locationView.setText(adjust.getLocation());
        holder.amountView.setText(currencyFormatter.format(adjust.getAmount()));
        holder.creatorView.setText(adjust.getCreator());
        // Null and empty remarks both hide the view. The other branch sets VISIBLE again because a
        // recycled holder may have been hidden by an earlier bind.
        if (adjust.getRemark() == null || adjust.getRemark().isEmpty()) {
            holder.remarkView.setVisibility(View.GONE);
        } else {
            holder.remarkView.setText(adjust.getRemark());
            holder.remarkView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return adjustments.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    static class AdjustViewHolder extends RecyclerView.ViewHolder {
        final TextView numberView;
        final TextView creatorView;
        final TextView amountView;
        final TextView dateTimeView;
        final TextView locationView;
        final TextView remarkView;

        /**
         * The lookups run once per holder, and each later bind reuses these fields.
         */
        AdjustViewHolder(View itemView) {
            super(itemView);
            numberView = itemView.findViewById(R.id.tvNumber);
            creatorView = itemView.findViewById(R.id.tvCreator);
            amountView = itemView.findViewById(R.id.tvAmount);
            dateTimeView = itemView.findViewById(R.id.tvDateTime);
            locationView = itemView.findViewById(R.id.tvLocation);
            remarkView = itemView.findViewById(R.id.tvRemark);
        }
    }
}
