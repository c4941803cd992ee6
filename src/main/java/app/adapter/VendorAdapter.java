/*
 * Recycler adapter for inventory vendors, overriding the createViewHolder and bindItem methods of
 * BaseRecyclerAdapter. Each row shows contact, company, phone, email and address, and an optional
 * click listener reports the row's position taken from the view tag. Every holder that has been
 * bound is remembered. After each bind, and whenever the list scrolls, every remembered row's flex
 * layout is realigned through ViewUtils.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.restpos.st.R;
import com.google.android.flexbox.FlexboxLayout;

import app.pos.helper.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class VendorAdapter extends BaseRecyclerAdapter<VendorAdapter.VendorViewHolder> {
    /**
     * Grows by each distinct holder the recycler binds and is never cleared, so realignment also
     * covers rows that are currently off screen.
     */
    private final List<VendorViewHolder> boundHolders;
    private ItemClickListener clickListener;
    private List<InventoryVendor> vendors;

    public VendorAdapter(List<InventoryVendor> vendorList, Activity activity) {
        super(activity);
        this.vendors = vendorList;
        this.boundHolders = new ArrayList<>();
    }

    private void bindVendor(VendorViewHolder holder, int position) {
        InventoryVendor vendor = vendors.get(position);
        holder.nameText.setText(vendor.getContactPerson());
        holder.companyText.setText(vendor.getCompanyName());
        holder.phoneText.setText(vendor.getPhone());
        holder.emailText.setText(vendor.getEmail());
        holder.addressText.setText(vendor.getAddress());
    }

    @Override
    protected VendorViewHolder createViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_inventory_vendor, parent, false);
        return new VendorViewHolder(itemView);
    }

    @Override
    protected void bindItem(VendorViewHolder holder, int position) {
        // The contains check keeps each holder listed once, although the same holder is bound many
        // times as rows recycle.
        if (!boundHolders.contains(holder)) {
            boundHolders.add(holder);
        }
        // The position is stored in the tag at bind time, so a click reports the position this row
        // was last bound to.
        holder.itemView.setTag(position);
        // With no listener at bind time no click handler is attached, so a listener set later only
        // reaches rows bound after that.
        if (clickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onItemClick(view, (Integer) view.getTag());
                }
            });
        }
        bindVendor(holder, position);
        // Realigns every remembered row on each single bind, not just the one just filled.
        refreshFlexLayouts();
    }

    public void refreshFlexLayouts() {
        for (VendorViewHolder holder : boundHolders) {
            if (holder != null) {
                ViewUtils.alignFlexTextsStart(holder.flexLayout);
            }
        }
    }

    /**
     * The list scrolled: the rows shown are aligned again.
     */
    public void onListScrolled() {
        refreshFlexLayouts();
    }

    /**
     * Only the reference is swapped; the caller must notify the adapter to redraw.
     */
    public void setVendors(List<InventoryVendor> updatedVendors) {
        this.vendors = updatedVendors;
    }

    public void setClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return vendors.size();
    }

    public static class VendorViewHolder extends RecyclerView.ViewHolder {

        public final View rootView;
        public final TextView companyText;
        public final TextView phoneText;
        public final TextView nameText;
        public final TextView addressText;
        public final TextView emailText;
        /**
         * Package-private so refreshFlexLayouts can reach it for alignment.
         */
        final FlexboxLayout flexLayout;

        public VendorViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.companyText = (TextView) view.findViewById(R.id.tv_vendor_company);
            this.phoneText = (TextView) view.findViewById(R.id.tv_vendor_phone);
            this.nameText = (TextView) view.findViewById(R.id.tv_vendor_name);
            this.addressText = (TextView) view.findViewById(R.id.tv_vendor_address);
            this.emailText = (TextView) view.findViewById(R.id.tv_vendor_email);
            this.flexLayout = (FlexboxLayout) view.findViewById(R.id.flex_layout);
        }
    }

    public interface ItemClickListener {
        /**
         * index is the bound position read back from the clicked row's tag.
         */
        void onItemClick(View view, int index);
    }
}
