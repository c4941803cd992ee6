/*
 * Edits the receipt note through EditDialog, with an optional layout and a required flag passed
 * straight through.
 */
package app.dialog;

import android.content.Context;

import com.dormevo.restpos.st.R;

/**
 * Edits the note printed on the order's receipt.
 */
public class ReceiptNoteDialog extends EditDialog {

    public ReceiptNoteDialog(Context context, String note, boolean required) {
        // Without a layout, the plain dialog_text_field layout is used.
        this(context, R.layout.dialog_text_field, note, required);
    }

    public ReceiptNoteDialog(Context context, int layoutId, String note, boolean required) {
        super(context, layoutId, note, required);
    }
}
