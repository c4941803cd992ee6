/*
 * Asks whether the device runs as the customer app, showing a switch that always starts off and a
 * message that follows its state. On confirm, the switch's checked value goes to the inherited
 * listener's onResult and the dialog closes; cancel only closes it.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.dormevo.restpos.st.R;

public class CustomerAppSwitchDialog extends BaseDialog implements View.OnClickListener {

    private Button btnConfirm;
    private Button btnCancel;

    private TextView textViewMsg;
    private SwitchCompat cbIsCustomerApp;

    public CustomerAppSwitchDialog(Context context) {
        super(context, R.layout.dialog_set_is_customer_app);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnCancel = findViewById(R.id.btnCancel);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        textViewMsg = findViewById(R.id.tvMsg);
        cbIsCustomerApp = findViewById(R.id.cbIsCustomerApp);
        // The switch starts unchecked regardless of any earlier choice, and the message is set
        // once by hand here because the change listener is not yet attached.
        cbIsCustomerApp.setChecked(false);
        updateMessage(cbIsCustomerApp.isChecked());

        cbIsCustomerApp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateMessage(isChecked);
            }
        });
    }

    private void updateMessage(boolean isChecked) {
        if (isChecked) {
            textViewMsg.setText(R.string.msgIsCustomerAppOn);
        } else {
            textViewMsg.setText(R.string.msgIsCustomerAppOff);
        }
    }

    @Override
    public void onClick(View view) {
        // Confirm closes the dialog only when a listener is set; otherwise the dialog stays open.
        if(view == btnConfirm){
            if(listener!=null) {
                listener.onResult(cbIsCustomerApp.isChecked());
                dismiss();
            }
        } else if(view == btnCancel){
            dismiss();
        }
    }
}
