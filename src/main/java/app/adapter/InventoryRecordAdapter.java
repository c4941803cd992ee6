/*
 * Lists recorded simple inventory operations in a RecyclerView, one row per record. Each row shows
 * the operation type name, amount, operator, formatted date and a remark when there is one. Taps
 * go to the supplied SmartRecyclerView listener with the row's current adapter position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.restpos.st.R;
import com.dormevo.restpos.view.SmartRecyclerView;

import app.log.DateFormatter;

import java.util.List;

public class InventoryRecordAdapter extends BaseRecyclerAdapter<InventoryRecordAdapter.RecordViewHolder> {

    private final List<InventorySIOP> records;

    /**
     * Receives taps with holder.getAdapterPosition() read at click time, so the position follows
     * later inserts or removals.
     */
    private final SmartRecyclerView.OnItemClickListener listener4;

    public InventoryRecordAdapter(Context context, View emptyView, List<InventorySIOP> records,
                                  SmartRecyclerView.OnItemClickListener listener4) {
        super(context);
        this.listener4 = listener4;
        this.records = records;
    }

    private String getOperationTypeName(int type) {
        // Operation types are 1-based: type 1 maps to the first entry of the simpleInventory array
        // and type 2 to the second, while 0 or a type past the array length throws
        // ArrayIndexOutOfBoundsException.
        return resources.getStringArray(R.array.simpleInventory)[type - 1];
    }

    @Override protected RecordViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.adapter_si_inventory_operation_item_record, parent, false);
        return new RecordViewHolder(view);
    }

    @Override protected void bindHolder(final RecordViewHolder holder, int position) {
        InventorySIOP record =
                records.get(position);

        holder.typeView.setText(getOperationTypeName(record.getOperationType()));
        holder.amountView.setText(currencyFormatter.format(record.getAmount()));
        holder.operatorView.setText(record.getOperator());

        // dateFormat and timeFormat are inherited from the base adapter.
        holder.dateView.setText(
                DateFormatter.format(record.getOperationDate(), dateFormat, timeFormat));
        // Null and empty remarks are treated alike, and both branches set visibility because a
        // recycled row may still show an earlier record's remark.
        if (record.getRemark() != null && !record.getRemark().isEmpty()) {
            holder.remarkView.setText(record.getRemark());
            holder.remarkView.setVisibility(View.VISIBLE);
        } else {
            holder.remarkView.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(v -> listener4.onItemClick(holder.getAdapterPosition()));
    }

    @Override public int getItemCount() {
        return records.size();
    }

    /**
     * Position 0 gets view type 0 and the rest get 1, yet createViewHolder always inflates the
     * same record layout.
     */
    @Override public int getItemViewType(int position) {
        return isHeaderPosition(position) ? 0 : 1;
    }

    private boolean isHeaderPosition(int position) {
        return position == 0;
    }

    static class RecordViewHolder extends RecyclerView.ViewHolder {
        final TextView typeView;
        final TextView amountView;
        final TextView operatorView;
        final TextView dateView;
        final TextView remarkView;

        public RecordViewHolder(View v) {
            super(v);
            typeView = v.findViewById(R.id.tvType);
            amountView = v.findViewById(R.id.tvAmount);
            operatorView = v.findViewById(R.id.tvOperator);
            dateView = v.findViewById(R.id.tvData);
            remarkView = v.findViewById(R.id.tvRemark);
        }
    }
}
