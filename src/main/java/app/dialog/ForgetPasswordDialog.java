/*
 * Shows the forget-password layout under its own title, with a save button and a cancel button
 * that closes the dialog.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.dormevo.restpos.st.R;

public class ForgetPasswordDialog extends BaseDialog {

    private Button saveButton;
    private Button cancelButton;

    public ForgetPasswordDialog(Context context) {
        super(context, R.layout.dialog_forget_password);
        setTitle(R.string.lbForgetPassword);

        saveButton = (Button) findViewById(R.id.btnSave);
        cancelButton = (Button) findViewById(R.id.btnCancel);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ForgetPasswordDialog.this is needed because a bare this inside the anonymous
                // listener refers to the listener, not the dialog.
                ForgetPasswordDialog.this.dismiss();
            }
        });
    }
}
