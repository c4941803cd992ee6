package app.dialog;

import android.content.Context;

import com.dormevo.restpos.st.R;

/**
 * Edits the e-invoice carrier (customer tool) id of the order.
 */
public class InvoiceCustomerToolIdDialog extends EditDialog {

    public InvoiceCustomerToolIdDialog(Context context, String toolId, boolean required) {
        super(context, R.layout.dialog_text_field, toolId, required);
    }
}
