/*
 * Shows inventory vendors as RecyclerView cards and edits them through a dialog defined inside the
 * adapter. The vendor list is shared with the caller: a new vendor is appended to it on save, an
 * existing one is edited in place, and each save goes to the InventorySimpleVendorController as a
 * one-element list. Tapping a card opens VendorEditDialog for that vendor, and showAddDialog opens
 * it for a blank one. Every bound holder is remembered, so refreshFlexLayouts can realign all
 * their flex rows after any bind.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.restpos.st.R;
import com.google.android.flexbox.FlexboxLayout;

import app.pos.helper.ViewUtils;
import app.presenter.InventorySimpleVendorController;
import app.util.InputValidator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VendorAdapter2 extends BaseRecyclerAdapter<VendorAdapter2.VendorViewHolder> {

    /**
     * Receives saveVendors after a valid save, and loadVendorsByIds with the single id when Delete
     * is pressed.
     */
    private final InventorySimpleVendorController callback;
    /**
     * The caller's list, kept by reference; saving a new vendor adds to it.
     */
    private final List<InventoryVendor> vendors;
    /**
     * Reused by getVendorIds, which clears and refills it on each call.
     */
    private final Set<Integer> selectedIds;
    private final List<InventoryVendor> selectedVendors;
    /**
     * Each distinct holder ever bound, in first-bind order; entries are never removed.
     */
    private final List<VendorViewHolder> boundHolders;

    public VendorAdapter2(Context context, List<InventoryVendor> vendors,
                          InventorySimpleVendorController callback) {
        super(context);
        this.vendors = vendors;
        this.callback = callback;
        selectedIds = new HashSet<>();
        selectedVendors = new ArrayList<>();
        boundHolders = new ArrayList<>();
    }

    /**
     * A null vendor makes the dialog create a blank one and hide Delete.
     */
    private void showEditDialog(InventoryVendor inventoryVendor) {
        VendorEditDialog mDialog = new VendorEditDialog(context, inventoryVendor);
        mDialog.show();
    }


    /**
     * An empty string counts as valid here; the save handler rejects an empty email earlier
     * through isEmpty, so only non-empty text reaches the EMAIL_PATTERN check.
     */
    private boolean isValidEmail(String email) {
        return TextUtils.isEmpty(email) || InputValidator.EMAIL_PATTERN.matcher(email).matches();
    }

    /**
     * True for null or a zero-length string.
     */
    private static boolean isEmpty(String str) {
        return str == null || TextUtils.isEmpty(str);
    }

    public void showAddDialog() {
        showEditDialog(null);
    }

    /**
     * Returns the same set instance on each call, so a set obtained earlier changes when this runs
     * again. Ids are narrowed from long to int, and duplicates collapse into one entry.
     */
    public Set<Integer> getVendorIds() {
        selectedIds.clear();
        for (int i = 0; i < vendors.size(); i++) {
            selectedIds.add((int) vendors.get(i).getId());
        }
        return selectedIds;
    }

    @Override
    public VendorViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_si_inventory_vendor, parent, false);
        return new VendorViewHolder(view);
    }

    /**
     * The contains check keeps a recycled holder from being listed twice. The item view is tagged
     * with its bind position, while the click handler reads getAdapterPosition at click time, so
     * it opens the vendor currently in that slot.
     */
    @Override
    public void bindHolder(VendorViewHolder holder, int position) {
        if (!boundHolders.contains(holder)) {
            boundHolders.add(holder);
        }

        InventoryVendor vendor = vendors.get(position);

        holder.contactText.setText(vendor.getContactPerson());
        holder.companyText.setText(vendor.getCompanyName());
        holder.phoneText.setText(vendor.getPhone());
        holder.emailText.setText(vendor.getEmail());
        holder.addressText.setText(vendor.getAddress());
        holder.itemView.setTag(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog(vendors.get(holder.getAdapterPosition()));
            }
        });
        // Realigns every remembered holder, not just this one, on each bind.
        refreshFlexLayouts();
    }

    /**
     * Calls ViewUtils.alignFlexTextsStart on the flex layout of each remembered holder; it can
     * also be called outside binding.
     */
    public void refreshFlexLayouts() {
        for (VendorViewHolder holder : boundHolders) {
            if (holder != null) {
                ViewUtils.alignFlexTextsStart(holder.flexLayout);
            }
        }
    }

    @Override
    public int getItemCount() {
        return vendors.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type: every row uses the same card layout.
        return 0;
    }

    /**
     * Caches the five text fields and the flex container of one card, looked up once when the
     * holder is created.
     */
    static class VendorViewHolder extends RecyclerView.ViewHolder {
        final TextView contactText;
        final TextView companyText;
        final TextView phoneText;
        final TextView emailText;
        final TextView addressText;
        final FlexboxLayout flexLayout;

        public VendorViewHolder(View itemView) {
            super(itemView);
            contactText = (TextView) itemView.findViewById(R.id.tvContactPerson);
            companyText = (TextView) itemView.findViewById(R.id.tvCompanyName);
            phoneText = (TextView) itemView.findViewById(R.id.tvPhone);
            emailText = (TextView) itemView.findViewById(R.id.tvEmail);
            addressText = (TextView) itemView.findViewById(R.id.tvAddress);
            flexLayout = (FlexboxLayout) itemView.findViewById(R.id.flex_box_layout);
        }
    }

    /**
     * Base dialog that sets its content layout in the constructor and then looks up dlgTitle in
     * it. Both setTitle overloads write to that view, so any layout passed in must contain
     * dlgTitle or setTitle throws NullPointerException.
     */
    private static class TitledDialog extends androidx.appcompat.app.AppCompatDialog {
        public Context context;
        public TextView titleView;

        public TitledDialog(Context context, int layoutId) {
            super(context);
            supportRequestWindowFeature(1);
            setCancelable(true);
            // setContentView must come before findViewById, or the title lookup finds no view.
            setContentView(layoutId);
            this.context = context;
            this.titleView = (TextView) findViewById(R.id.dlgTitle);
        }

        @Override
        public void setTitle(CharSequence title) {
            this.titleView.setText(title);
        }

        @Override
        public void setTitle(int title) {
            this.titleView.setText(title);
        }
    }

    /**
     * Edit form for one vendor, used for both adding and editing; a null vendor becomes a new
     * blank one with Delete hidden.
     */
    class VendorEditDialog extends TitledDialog {
        final InventoryVendor vendor;
        private LinearLayout layoutContainer;
        private Button saveButton;
        private Button cancelButton;
        private Button deleteButton;

        public VendorEditDialog(Context context, InventoryVendor inventoryVendor) {
            super(context, R.layout.dialog_inventory_update_vendor);
            // bindViews runs first because the null branch hides deleteButton, and populateFields
            // uses the buttons and the container.
            bindViews();
            if (inventoryVendor == null) {
                this.vendor = new InventoryVendor();
                vendor.setContactPerson("");
                vendor.setAddress("");
                vendor.setCompanyName("");
                vendor.setEmail("");
                vendor.setPhone("");
                deleteButton.setVisibility(View.GONE);
            } else {
                this.vendor = inventoryVendor;
            }
            populateFields();
        }

        private void bindViews() {
            layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);
            saveButton = (Button) findViewById(R.id.btnSave);
            cancelButton = (Button) findViewById(R.id.btnCancel);
            deleteButton = (Button) findViewById(R.id.btnDelete);
            setTitle(R.string.inventoryVendorTitle);
        }

        /**
         * Clears the container, inflates the edit form, loads the vendor's current values and
         * wires the three buttons; the fields are written back to the vendor only on a save that
         * passes every check.
         */
        private void populateFields() {
            layoutContainer.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(context);
            View vendorView = inflater.inflate(R.layout.inflate_inventory_vendor_edit, layoutContainer, false);

            final EditText contactEdit = (EditText) vendorView.findViewById(R.id.edit_inventory_contact);
            contactEdit.setText(vendor.getContactPerson());
            final EditText phoneEdit = (EditText) vendorView.findViewById(R.id.edit_inventory_phone);
            phoneEdit.setText(vendor.getPhone());
            final EditText addressEdit = (EditText) vendorView.findViewById(R.id.edit_inventory_address);
            addressEdit.setText(vendor.getAddress());
            final EditText emailEdit = (EditText) vendorView.findViewById(R.id.edit_inventory_email);
            emailEdit.setText(vendor.getEmail());
            final EditText companyEdit = (EditText) vendorView.findViewById(R.id.edit_inventory_company);
            companyEdit.setText(vendor.getCompanyName());

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in a fixed order (contact, phone, address, email, company, then
                    // email format) and stop at the first failure, which gets the error text; for
                    // example, an empty phone with an empty address flags only phone.
                    if (isEmpty(contactEdit.getText().toString())) {
                        contactEdit.setError(context.getString(R.string.errorEmpty));
                    } else if (isEmpty(phoneEdit.getText().toString())) {
                        phoneEdit.setError(context.getString(R.string.errorEmpty));
                    } else if (isEmpty(addressEdit.getText().toString())) {
                        addressEdit.setError(context.getString(R.string.errorEmpty));
                    } else if (isEmpty(emailEdit.getText().toString())) {
                        emailEdit.setError(context.getString(R.string.errorEmpty));
                    } else if (isEmpty(companyEdit.getText().toString())) {
                        companyEdit.setError(context.getString(R.string.errorEmpty));
                    } else if (!isValidEmail(emailEdit.getText().toString())) {
                        emailEdit.setError(context.getString(R.string.errorEmailFormat));
                    } else {
                        // The vendor object is changed in place, so for an existing vendor the
                        // list entry shown by the adapter already holds the new values.
                        vendor.setContactPerson(contactEdit.getText().toString());
                        vendor.setAddress(addressEdit.getText().toString());
                        vendor.setCompanyName(companyEdit.getText().toString());
                        vendor.setEmail(emailEdit.getText().toString());
                        vendor.setPhone(phoneEdit.getText().toString());
                        // An id of 0 marks a vendor not yet in the list; it is appended once,
                        // before the redraw.
                        if (vendor.getId() == 0l) {
                            vendors.add(vendor);
                        }
                        VendorAdapter2.this.notifyDataSetChanged();
                        ArrayList<InventoryVendor> newVendors = new ArrayList<>(1);
                        newVendors.add(vendor);
                        // The controller gets a new one-element list holding this same vendor
                        // object.
                        callback.saveVendors(newVendors);
                        dismiss();
                    }
                }
            });

            layoutContainer.addView(vendorView);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VendorEditDialog.this.dismiss();
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete passes a set holding only this vendor's id, narrowed to int, to
                    // loadVendorsByIds; the adapter's list and display are not changed here.
                    Set<Integer> ids = new HashSet<Integer>();
                    ids.add((int) vendor.getId());
                    callback.loadVendorsByIds(ids);
                    VendorEditDialog.this.dismiss();
                }
            });
        }
    }
}
