/*
 * Presents a confirm/cancel prompt for uploading the menu; confirm calls the optional listener
 * before closing, and cancel just closes.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.dormevo.restpos.st.R;

/**
 * Dialog asking the user to confirm uploading the menu.
 */
public class UploadMenuDialog extends BaseDialog implements View.OnClickListener {

    private Button confirmButton;
    private Button cancelButton;
    /**
     * Optional; when it is null, confirm simply closes the dialog.
     */
    private ConfirmListener listener;

    public UploadMenuDialog(Context context) {
        super(context, R.layout.dialog_upload_menu);
        initViews();
    }

    private void initViews() {
        confirmButton = (Button) findViewById(R.id.btnConfirm);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            if (listener != null) {
                // The callback runs before dismiss, while the dialog is still showing.
                listener.onConfirm();
            }
            dismiss();
        } else if (v == cancelButton) {
            dismiss();
        }
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
