/*
 * RecyclerView adapter listing inventory purchase records with their date and time, number,
 * creator, vendor and an optional remark. It overrides createViewHolder and bindHolder from
 * BaseRecyclerAdapter, so creation and binding end here, and it reports taps to its own
 * InventoryPurchaseItemClickListener. The date and time formats are the ones the base constructor
 * read. setPurchases replaces the list and redraws all rows.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.InventoryPurchase;
import com.dormevo.restpos.AppBaseActivity;
import com.dormevo.restpos.st.R;

import app.log.DateFormatter;

import java.util.ArrayList;
import java.util.List;

public class InventoryPurchaseAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

    private final AppBaseActivity activity;
    private InventoryPurchaseItemClickListener itemClickListener;
    private List<InventoryPurchase> purchases;

    public InventoryPurchaseAdapter(List<InventoryPurchase> purchases,
                                    Activity activity) {
        super(activity);
        // A null or empty input becomes a new empty list, so getItemCount has a list to size right
        // after construction.
        if (null == purchases || purchases.size() == 0) {
            this.purchases = new ArrayList<>();
        } else {
            this.purchases = purchases;
        }
        // The activity must be an AppBaseActivity; any other Activity makes this cast throw
        // ClassCastException, after the base constructor has already run.
        this.activity = (AppBaseActivity) activity;
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(activity).inflate(
                R.layout.adapter_inventory_purchase_recode,
                parent, false);
        return new InventoryPurchaseViewHolder(v);
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder holder, int position) {
        // Replaces the handler the base onBindViewHolder attached just before, so taps reach only
        // itemClickListener, with the adapter position read when the tap happens.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        bindPurchase((InventoryPurchaseViewHolder) holder, position);
    }

    private void bindPurchase(InventoryPurchaseViewHolder holder, int position) {
        InventoryPurchase purchase = purchases.get(position);
        holder.dateView.setText(DateFormatter.formatDateTime(
                purchase.getPurchaseDate(),
            dateFormat, timeFormat));
        // Null and empty remarks both hide the view; the other branch resets visibility because a
        // recycled row may have been hidden.
        if (null == purchase.getRemark() || purchase.getRemark().isEmpty()) {
            holder.remarkView.setVisibility(View.GONE);
        } else {
            holder.remarkView.setVisibility(View.VISIBLE);
            holder.remarkView.setText(purchase.getRemark());
        }
        holder.vendorView.setText(purchase.getVendorName());
        holder.numberView.setText(purchase.getNumber());
        holder.creatorView.setText(purchase.getCreator());
    }

    public List<InventoryPurchase> getPurchases() {
        return purchases;
    }

    /**
     * Unlike the constructor, this stores the given list as it is, with no empty-list
     * substitution.
     */
    public void setPurchases(List<InventoryPurchase> purchases) {
        this.purchases = purchases;
        notifyDataSetChanged();
    }

    public void setItemClickListener(InventoryPurchaseItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return purchases.size();
    }

    public interface InventoryPurchaseItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * View holder for inventory purchases.
     */
    static class InventoryPurchaseViewHolder extends RecyclerView.ViewHolder {
        public final TextView dateView;
        public final TextView numberView;
        public final TextView creatorView;
        public final TextView vendorView;
        public final TextView remarkView;

        public InventoryPurchaseViewHolder(View view) {
            super(view);
            dateView = view.findViewById(R.id.tv_operation_time);
            numberView = view.findViewById(R.id.tv_item_operation_number);
            creatorView = view.findViewById(R.id.tv_worker);
            vendorView = view.findViewById(R.id.tv_vendor);
            remarkView = view.findViewById(R.id.tv_remark);

        }
    }
}
