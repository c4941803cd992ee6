/*
 * Lists inventory items in a RecyclerView, each row showing name, location, purchase and stock
 * units, their ratio and the warning quantity. It extends RecyclerView.Adapter directly, and
 * onCreateViewHolder inflates each row into a MaterialItemHolder. onBindViewHolder tags the row
 * with its position, hooks up the click listener when one is set, and hands off to bindItem for
 * the text. setItems and setItemClickListener only store new references, so their effect shows
 * only after rows are bound again.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.restpos.AppBaseActivity;
import com.dormevo.restpos.st.R;

import java.util.List;

import app.pos.core.PosPreferences;
import app.pos.helper.AppPreferences;
import app.util.NumberFormatter;

public class MaterialItemAdapter extends RecyclerView.Adapter {

    /**
     * Define the item click listener interface
     */
    public interface MaterialItemClickListener {
        void onItemClick(View v, int pos);
    }

    private MaterialItemClickListener itemClickListener;
    private List<InventoryItem> items;
    private final AppBaseActivity activity;
    private final PosPreferences dataProvider;

    public MaterialItemAdapter(List<InventoryItem> items, Activity activity) {
        this.items = items;
        // The activity must be an AppBaseActivity, or this cast throws ClassCastException.
        this.activity = (AppBaseActivity) activity;
        dataProvider = new AppPreferences(this.activity);

    }

    /**
     * Bind the data to the holder
     *
     * @param holder holder
     * @param position position
     */
    private void bindItem(MaterialItemHolder holder, final int position) {
        InventoryItem item = items.get(position);
        holder.buyIntoUnit.setText(item.getPurchaseUnit());
        holder.storeUnit.setText(item.getStockUnit());
        // The ratio and warning quantity are passed to NumberFormatter with 2 as the second
        // argument; the unit, name and location strings are set as they are.
        holder.unitRatio.setText(NumberFormatter.format(item.getPurchaseStockRate(), 2));
        holder.cargoName.setText(item.getItemName());
        holder.warehouseName.setText(item.getLocation());
        holder.warnLine.setText(NumberFormatter.format(item.getWarmQty(), 2));
    }

    public void setItems(List<InventoryItem> items) {
        // Set the inventory items
        this.items = items;
    }

    /**
     * Set the item click listener
     *
     * @param listener listener
     */
    public void setItemClickListener(MaterialItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The position is stored in the tag at bind time and read back on click, so a click
        // reports the position this row had when last bound, not where it sits after later moves.
        holder.itemView.setTag(position);
        // The listener is attached only to rows bound while one is set; rows bound before
        // setItemClickListener get no click handler until they are bound again.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, (int) v.getTag());
                }
            });
        }
        // The cast holds because onCreateViewHolder is the only place holders are made, always as
        // MaterialItemHolder.
        bindItem((MaterialItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_inventory_material_management,
                parent, false);
        return new MaterialItemHolder(view);
    }

    /**
     * Holder for the inventory item
     */
    static class MaterialItemHolder extends RecyclerView.ViewHolder {

        public final View rootView;
        public final TextView cargoName;
        public final TextView warehouseName;
        /**
         * 买入单位
         */
        public final TextView buyIntoUnit;
        /**
         * 库存单位
         */
        public final TextView storeUnit;
        /**
         * 买入单位与库存单位的比例
         */
        public final TextView unitRatio;
        /**
         * 仓库预警线
         */
        public final TextView warnLine;

        public MaterialItemHolder(View view) {
            super(view);
            rootView = view;
            cargoName = (TextView) view.findViewById(R.id.tv_cargo_name);
            warehouseName = (TextView) view.findViewById(R.id.tv_warehouse_name);
            buyIntoUnit = (TextView) view.findViewById(R.id.tv_buy_into_unit);
            storeUnit = (TextView) view.findViewById(R.id.tv_store_unit);
            unitRatio = (TextView) view.findViewById(R.id.tv_unit_ratio);
            warnLine = (TextView) view.findViewById(R.id.tv_warn_line);

        }
    }

}
