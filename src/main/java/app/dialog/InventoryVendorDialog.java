/*
 * Creates or edits one inventory vendor in a form dialog. The constructor either fills the fields
 * from a given vendor and shows delete, or starts from a blank vendor and hides delete. On Save,
 * validateFields checks the fields against the list of existing vendors; only when it passes and a
 * listener is set does saveFields copy the text into the vendor, which is passed to
 * listener.onSave before dismissing. Every click is then also passed to the base class.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.restpos.st.R;

import app.format.ValidationPatterns;

import java.util.List;
import java.util.regex.Matcher;

public class InventoryVendorDialog extends DialogListeners<InventoryVendor> {

    /**
     * Never null after the constructor; a new blank vendor is created when none is given, so
     * saveFields can always write into it.
     */
    private InventoryVendor currentVendor;
    private final List<InventoryVendor> vendors;
    private final EditText contactEdit;
    private final EditText companyEdit;
    private final EditText phoneEdit;
    private final EditText emailEdit;
    private final EditText addressEdit;

    public InventoryVendorDialog(Context activity, InventoryVendor vendor, List<InventoryVendor> vendors) {
        super(activity, R.layout.dialog_inventory_vendor);
        this.vendors = vendors;
        setTitle(R.string.pmInventoryVendor);
        currentVendor = vendor;

        contactEdit = (EditText) findViewById(R.id.etVendorContact);
        companyEdit = (EditText) findViewById(R.id.etVendorCompany);
        phoneEdit = (EditText) findViewById(R.id.etVendorPhone);
        emailEdit = (EditText) findViewById(R.id.etVendorEmail);
        addressEdit = (EditText) findViewById(R.id.etVendorAddress);
        if (currentVendor == null) {
            currentVendor = new InventoryVendor();
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
            contactEdit.setText(vendor.getContactPerson());
            companyEdit.setText(vendor.getCompanyName());
            phoneEdit.setText(vendor.getPhone());
            emailEdit.setText(vendor.getEmail());
            addressEdit.setText(vendor.getAddress());
        }
    }

    private void saveFields() {
        currentVendor.setContactPerson(contactEdit.getText().toString());
        currentVendor.setAddress(addressEdit.getText().toString());
        currentVendor.setCompanyName(companyEdit.getText().toString());
        currentVendor.setEmail(emailEdit.getText().toString());
        currentVendor.setPhone(phoneEdit.getText().toString());
    }

    /**
     * Stops at the first failing field, in the order company, contact, phone, email, duplicate
     * name, and sets an error only on that field.
     */
    private boolean validateFields() {
        if (TextUtils.isEmpty(companyEdit.getText().toString())) {
            companyEdit.setError(context.getString(R.string.errorEmpty));
            return false;
        }

        if (TextUtils.isEmpty(contactEdit.getText().toString())) {
            contactEdit.setError(context.getString(R.string.errorEmpty));
            return false;
        }

        if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            phoneEdit.setError(context.getString(R.string.errorEmpty));
            return false;
        }

        // The whole email text must match the pattern, not just a part of it.
        Matcher matcher = ValidationPatterns.EMAIL_PATTERN.matcher(emailEdit.getText().toString());
        if (!matcher.matches()) {
            emailEdit.setError(context.getString(R.string.errorEmailFormat));
            return false;
        }

        String companyName = companyEdit.getText().toString();
        // The duplicate scan runs only when the name differs from the vendor's current one, so
        // editing "Acme" and keeping "Acme" does not match itself; the comparison is
        // case-sensitive, so "acme" is not a duplicate of "Acme".
        if (!companyName.equals(currentVendor.getCompanyName())) {
            // Reject a company name that another vendor already uses
            for (InventoryVendor vendor : vendors) {
                if (vendor.getCompanyName().equals(companyName)) {
                    companyEdit.setError(context.getString(R.string.errorRepeat));
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSave) {
            if (validateFields()) {
                // Without a listener the fields are neither copied into the vendor nor saved, and
                // the dialog stays open.
                if (listener != null) {
                    saveFields();
                    listener.onSave(currentVendor);
                    dismiss();
                }
            }
        }
        super.onClick(v);
    }

}
