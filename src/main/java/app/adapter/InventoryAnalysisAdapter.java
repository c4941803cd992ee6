/*
 * Shows inventory analysis records in a RecyclerView, one row per record, with item name, unit,
 * cost, quantity, amount, warehouse and category. It overrides the base adapter's createViewHolder
 * and onBindHolder hooks, which inflate the row and fill it from the list. The list can be
 * replaced later through setAnalyses, which redraws all rows.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.restpos.AppBaseActivity;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;

import app.util.NumberFormatter;

public class InventoryAnalysisAdapter extends BaseRecyclerAdapter {

    private final AppBaseActivity activity;
    /**
     * Not final, because setAnalyses swaps in a new list.
     */
    private List<InventoryAnalysis> analyses;

    static class AnalysisViewHolder extends RecyclerView.ViewHolder {
        public final TextView itemNameView;
        public final TextView amountView;
        public final TextView warehouseView;
        public final TextView qtyView;
        public final TextView costView;
        public final TextView unitView;
        public final TextView categoryView;

        public AnalysisViewHolder(View itemView) {
            super(itemView);
            itemNameView = itemView.findViewById(R.id.tv_analyze_item_name);
            amountView = itemView.findViewById(R.id.tv_analyze_amount);
            warehouseView = itemView.findViewById(R.id.tv_analyze_warehouse);
            qtyView = itemView.findViewById(R.id.tv_analyze_qty);
            costView = itemView.findViewById(R.id.tv_analyze_cost);
            unitView = itemView.findViewById(R.id.tv_analyze_unit);
            categoryView = itemView.findViewById(R.id.tv_analyze_category);
        }
    }

    public InventoryAnalysisAdapter(List<InventoryAnalysis> analyses, Activity activity) {
        super(activity);
        // A null or empty list is replaced by a new empty ArrayList, so getItemCount works from
        // the start.
        if (analyses != null && analyses.size() != 0) {
            this.analyses = analyses;
        } else {
            this.analyses = new ArrayList<>();
        }
        // The activity must be an AppBaseActivity, or this cast throws a ClassCastException.
        this.activity = (AppBaseActivity) activity;
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_inventory_analyze, parent, false);
        return new AnalysisViewHolder(view);
    }

    @Override
    protected void onBindHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        bindAnalysis((AnalysisViewHolder) viewHolder, position);
    }

    private void bindAnalysis(AnalysisViewHolder viewHolder, int position) {
        InventoryAnalysis analysis = analyses.get(position);

        viewHolder.itemNameView.setText(analysis.getItemName());
        viewHolder.unitView.setText(analysis.getUnit());
        // Cost is only shown for items in stock
        double cost = 0;
        // With quantity 0 and cost 3.5, cost stays 0 and the formatted zero is shown; with
        // quantity 2, the 3.5 is shown.
        if (analysis.getQty() > 0) {
            cost = analysis.getCost();
        }
        viewHolder.costView.setText(CurrencyFormatHelper.format(cost));
        viewHolder.qtyView.setText(NumberFormatter.format(analysis.getQty(), 2));
        viewHolder.amountView.setText(CurrencyFormatHelper.format(analysis.getAmount()));
        viewHolder.warehouseView.setText(analysis.getLocation());
        viewHolder.categoryView.setText(analysis.getCategory());
    }

    /**
     * Stores the new list by reference and asks for a full redraw rather than a per-row update.
     */
    public void setAnalyses(List<InventoryAnalysis> analyses) {
        this.analyses = analyses;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return analyses.size();
    }
}
