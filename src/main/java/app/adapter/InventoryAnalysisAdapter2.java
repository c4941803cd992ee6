/*
 * Shows each inventory item as a row with its name, category name, cost, quantity, price, stock
 * value and location name. The category names and location fields are taken from the hosting
 * analysis activity at construction. The adapter must therefore be created with that activity as
 * its context, after the activity has loaded them. Fields are copied into a lookup map once, so
 * later changes to the activity's field list are not seen. The stock value is computed at bind
 * time as cost times quantity rather than read from the item.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.Item;
import com.dormevo.restpos.InventorySimpleAnalysisActivity;
import com.dormevo.restpos.st.R;
import app.util.NumberFormatter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Inventory Analysis Adapter.
 */
public class InventoryAnalysisAdapter2 extends BaseRecyclerAdapter<InventoryAnalysisAdapter2.AnalysisViewHolder> {


    /**
     * Holds the widgets of the analysis row layout. bindHolder writes only some of them; the label
     * and point views keep what the layout inflated.
     */
    static class AnalysisViewHolder extends RecyclerView.ViewHolder {


        public final TextView nameView;
        public final TextView costLabelView;
        public final TextView costView;
        public final TextView qtyLabelView;
        public final TextView qtyView;

        public final TextView priceLabelView;
        public final TextView priceView;
        public final TextView pointView;
        public final TextView point1View;
        public final TextView point2View;
        public final TextView amountView;
        public final TextView categoryView;

        public final TextView locationView;
        public final Spinner locationSpinner;


        public AnalysisViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.tvName);

            this.costLabelView = itemView.findViewById(R.id.tv_purchase_return_cost_name);
            this.costView = itemView.findViewById(R.id.tvCost);
            this.qtyLabelView = itemView.findViewById(R.id.tvQtyName);
            this.qtyView = itemView.findViewById(R.id.tv1);
            this.priceLabelView = itemView.findViewById(R.id.textView12);
            this.priceView = itemView.findViewById(R.id.tvPrice);
            this.pointView = itemView.findViewById(R.id.textPoint);
            this.point1View = itemView.findViewById(R.id.textPoint1);
            this.point2View = itemView.findViewById(R.id.textPoint2);
            this.amountView = itemView.findViewById(R.id.tvAmount);
            this.categoryView = itemView.findViewById(R.id.tvCategory);

            this.locationView = itemView.findViewById(R.id.tvLoc);
            this.locationSpinner = itemView.findViewById(R.id.spLoc);

        }
    }

    private final InventorySimpleAnalysisActivity activity;
    private final List<Item> items;
    /**
     * Category id to display name, as supplied by the activity.
     */
    private final Map<Long, String> categoryNames;
    private final List<Field> fields;


    /**
     * Location field id to field, built once from fields so that binds look a location up without
     * scanning the list.
     */
    private Map<Long, Field> fieldById;

    public InventoryAnalysisAdapter2(Context context, List<Item> items) {
        super(context);
        // Casting throws ClassCastException if the context is any other type.
        this.activity = (InventorySimpleAnalysisActivity) context;
        this.items = items;

        this.fields = activity.getFields();
        this.categoryNames = activity.getCategoryNames();
        buildFieldMap();
    }

    /**
     * If two fields share an id, the later one in the list replaces the earlier one in the map.
     */
    private void buildFieldMap() {
        fieldById = new HashMap<>();
        for (Field f : fields) {
            fieldById.put(f.getId(), f);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 reports view type 0 and every other position type 1; both types are built by
        // the same createViewHolder.
        return isHeaderPosition(position) ? 0 : 1;

    }


    private boolean isHeaderPosition(int position) {

        return position == 0;
    }

    @Override
    protected AnalysisViewHolder createViewHolder(ViewGroup parent) {
        return new AnalysisViewHolder(LayoutInflater.from(context).inflate(
                R.layout.adapter_si_inventory_operation_item_analysis, parent, false));
    }

    @Override
    protected void bindHolder(AnalysisViewHolder holder, int position) {


        // The spinner is hidden and the plain location label is shown, so a row only displays its
        // location.
        holder.locationSpinner.setVisibility(View.GONE);
        holder.locationView.setVisibility(View.VISIBLE);

        final Item operationItem = items.get(position);
        holder.nameView.setText(operationItem.getName());

        long categoryId = operationItem.getCategoryId();
        // An unknown category id shows an empty name rather than null.
        String categoryName = categoryNames.containsKey(categoryId) ? categoryNames.get(categoryId) : "";
        holder.categoryView.setText(categoryName);

        holder.costView.setText(currencyFormatter.format(operationItem.getCost()));

        holder.qtyView.setText(NumberFormatter.formatQuantity(operationItem.getQty(), 2));

        holder.priceView.setText(currencyFormatter.format(operationItem.getPrice()));

        // Cost 2.50 with quantity 4 gives 10.00. The value uses cost, not the price shown beside
        // it.
        double amount = operationItem.getCost() * operationItem.getQty();

        holder.amountView.setText(currencyFormatter.format(amount));


        holder.locationSpinner.setVisibility(View.GONE);
        holder.locationView.setVisibility(View.VISIBLE);
        long locId = operationItem.getLocationId();
        // A location id with no matching field shows blank.
        holder.locationView.setText(fieldById.containsKey(locId) ? fieldById.get(locId).getName() : "");
    }


    @Override
    public int getItemCount() {
        return items.size();
    }
}
