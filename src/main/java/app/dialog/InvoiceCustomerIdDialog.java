package app.dialog;

import android.content.Context;

import com.dormevo.restpos.st.R;

/**
 * Edits the e-invoice customer id (a number) of the order.
 */
public class InvoiceCustomerIdDialog extends EditDialog {

    public InvoiceCustomerIdDialog(Context context, String customerId, boolean required) {
        super(context, R.layout.dialog_integer_field, customerId, required);
    }
}
