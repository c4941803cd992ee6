/*
 * Lists inventory checks in a RecyclerView, one row per check, with number, date and time,
 * category, location, amount, creator and an optional remark. Row clicks are passed to an optional
 * OnItemClickListener. Binding registers a click handler that reads the listener at click time, so
 * a listener set after the rows are bound is still used. The date text uses dateFormat and
 * timeFormat, which are inherited from the base adapter.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.InventoryCheck;
import com.dormevo.restpos.AppBaseActivity;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;

import app.log.DateFormatter;

public class InventoryCheckAdapter extends BaseRecyclerAdapter {

    private final AppBaseActivity activity;
    private List<InventoryCheck> checks;
    /**
     * Null until setOnItemClickListener is called; clicks are ignored while it is null.
     */
    private InventoryCheckAdapter.OnItemClickListener listener3;

    /**
     * Static accessor that the anonymous click handler uses to reach the listener field.
     */
    static OnItemClickListener getListener(InventoryCheckAdapter adapter) {
        return adapter.listener3;
    }

    public static class CheckViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final TextView numberView;
        public final TextView timeView;
        public final TextView categoryView;
        public final TextView amountView;
        public final TextView creatorView;
        public final TextView locationView;
        public final TextView remarkView;

        public CheckViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            numberView = itemView.findViewById(R.id.tv_check_number);
            timeView = itemView.findViewById(R.id.tv_check_time);
            categoryView = itemView.findViewById(R.id.tv_check_category);
            amountView = itemView.findViewById(R.id.tv_check_amount);
            creatorView = itemView.findViewById(R.id.tv_check_creator);
            locationView = itemView.findViewById(R.id.tv_check_location);
            remarkView = itemView.findViewById(R.id.tv_check_remark);
        }
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public List<InventoryCheck> getChecks() {
        return checks;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public void setOnItemClickListener(InventoryCheckAdapter.OnItemClickListener listener) {
        this.listener3 = listener;
    }

    public InventoryCheckAdapter(List<InventoryCheck> checks, Activity activity) {
        super(activity);
        // A null or empty list is replaced by a new empty ArrayList, so getItemCount works from
        // the start.
        if (checks != null && checks.size() != 0) {
            this.checks = checks;
        } else {
            this.checks = new ArrayList<>();
        }
        // The activity must be an AppBaseActivity, or this cast throws a ClassCastException.
        this.activity = (AppBaseActivity) activity;
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_inventory_check, parent, false);
        return new InventoryCheckAdapter.CheckViewHolder(view);
    }

    @Override
    protected void onBindHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        // A new handler is set on each bind and replaces the one set on the recycled view.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener(InventoryCheckAdapter.this) != null) {
                    // The position is read when the click happens, so a row that moved since
                    // binding reports where it is now; RecyclerView returns NO_POSITION (-1) while
                    // a row has no adapter position.
                    getListener(InventoryCheckAdapter.this).onItemClick(v, viewHolder.getAdapterPosition());
                }
            }
        });
        bindCheck((CheckViewHolder) viewHolder, position);
    }

    private void bindCheck(CheckViewHolder viewHolder, int position) {
        InventoryCheck check = checks.get(position);

        viewHolder.numberView.setText(check.getNumber());
        viewHolder.timeView.setText(DateFormatter.format(check.getCheckDate(), dateFormat, timeFormat));
        viewHolder.categoryView.setText(check.getCategory());
        viewHolder.locationView.setText(check.getLocation());
        viewHolder.amountView.setText(CurrencyFormatHelper.format(check.getAmount()));
        viewHolder.creatorView.setText(check.getCreator());

        // Visibility is set in both branches, because a recycled row could still be hidden or
        // shown from the previous check.
        if (check.getRemark() == null || check.getRemark().isEmpty()) {
            viewHolder.remarkView.setVisibility(View.GONE);
        } else {
            viewHolder.remarkView.setVisibility(View.VISIBLE);
            viewHolder.remarkView.setText(check.getRemark());
        }
    }

    /**
     * Stores the new list by reference and asks for a full redraw.
     */
    public void setChecks(List<InventoryCheck> checks) {
        this.checks = checks;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return checks.size();
    }
}
