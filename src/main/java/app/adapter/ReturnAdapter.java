/*
 * Lists inventory returns in a RecyclerView, each row showing the return number, date, vendor and
 * creator, plus a remark when there is one. It works through BaseRecyclerAdapter: createViewHolder
 * inflates a ReturnHolder, and bindHolder attaches a click handler before bindReturn fills the
 * text. Unlike the item adapters here, setReturns also calls notifyDataSetChanged, so swapping the
 * list refreshes the rows at once. getReturns hands back the list the adapter actually holds.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.InventoryReturn;
import com.dormevo.restpos.AppBaseActivity;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;

import app.log.DateFormatter;

/**
 * Return list adapter
 */
public class ReturnAdapter extends BaseRecyclerAdapter {

    /**
     * Define the item click listener interface
     */
    public interface ReturnClickListener {
        void onItemClick(View v, int pos);
    }

    private ReturnClickListener itemClickListener;
    private List<InventoryReturn> returns;
    private final AppBaseActivity activity;

    /**
     * @param returns returns
     * @param activity activity
     */
    public ReturnAdapter(List<InventoryReturn> returns, Activity activity) {
        super(activity);
        // A null or empty list is replaced by a new ArrayList. When an empty list is passed in,
        // later additions to the caller's list are not seen here, so new returns must go through
        // getReturns or setReturns.
        if (returns == null || returns.size() == 0) {
            this.returns = new ArrayList<>();
        } else {
            this.returns = returns;
        }
        // Throws ClassCastException unless the activity is an AppBaseActivity.
        this.activity = (AppBaseActivity) activity;
    }

    /**
     * Bind the data to the holder
     *
     * @param holder holder
     * @param position position
     */
    private void bindReturn(ReturnHolder holder, final int position) {
        InventoryReturn inventoryReturn = returns.get(position);
        holder.number.setText(inventoryReturn.getNumber());
        // The date and time patterns come from the dateFormat and timeFormat fields of
        // BaseRecyclerAdapter.
        holder.date.setText(DateFormatter.format(inventoryReturn.getReturnDate(), dateFormat, timeFormat));
        holder.vendorName.setText(inventoryReturn.getVendorName());
        holder.creator.setText(inventoryReturn.getCreator());
        // Both branches set visibility because rows are reused: without the GONE branch, a row
        // that once showed a remark would keep it visible for a return that has none.
        if (inventoryReturn.getRemark() != null&&!inventoryReturn.getRemark().isEmpty()) {//备注可能为空
            holder.remark.setVisibility(View.VISIBLE);
            holder.remark.setText(inventoryReturn.getRemark());
        }else {
            holder.remark.setVisibility(View.GONE);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_inventory_return,
                parent, false);
        return new ReturnHolder(view);
    }

    @Override
    protected void bindHolder(final RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time, so a listener set after binding still applies. The
                // position is the row's current one, or RecyclerView.NO_POSITION (-1) if the row
                // was removed.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });

        bindReturn((ReturnHolder) holder, position);
    }

    public List<InventoryReturn> getReturns() {
        return returns;
    }

    public void setReturns(List<InventoryReturn> returns) {
        // Unlike the constructor, this stores the list exactly as given, null or empty included,
        // and then refreshes the view.
        this.returns = returns;
        notifyDataSetChanged();
    }

    /**
     * Set the item click listener
     *
     * @param listener listener
     */
    public void setItemClickListener(ReturnClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return returns.size();
    }

    /**
     * Holder for the return item
     */
    static class ReturnHolder extends RecyclerView.ViewHolder {
        /**
         * Number
         */
        public final TextView number;
        /**
         * Date
         */
        public final TextView date;
        /**
         * Vendor name
         */
        public final TextView vendorName;
        /**
         * Creator
         */
        public final TextView creator;
        /**
         * Remark
         */
        public final TextView remark;
        public ReturnHolder(View view) {
            super(view);
            number = (TextView) view.findViewById(R.id.tv_return_number);
            date = (TextView) view.findViewById(R.id.tv_return_date);
            vendorName = (TextView) view.findViewById(R.id.tv_return_vendorName);
            creator = (TextView) view.findViewById(R.id.tv_return_creator);
            remark = (TextView) view.findViewById(R.id.tv_return_remark);
        }
    }
}
