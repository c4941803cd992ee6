/*
 * Dialog for creating or editing a payment gateway setting. The constructor copies the given
 * PaymentGateway into the fields, or starts from a new one when it is null. Save validates the
 * fields, writes them back into that same object and passes it to the inherited listener. The
 * gateway type is chosen from a spinner whose labels and numeric values come from two parallel
 * resource arrays. Delete calls the inherited actionCallback's onDelete.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.SwitchCompat;

import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.restpos.st.R;

public class PaymentGatewayDialog2 extends BaseDialog implements View.OnClickListener {

    private Button saveButton;
    private Button cancelButton;
    private Button deleteButton;

    private EditText nameEdit;
    private EditText urlEdit;
    private EditText keyEdit;
    private EditText registerIdEdit;
    private Spinner gatewayTypeSpinner;
    private SwitchCompat enableSwitch;

    private PaymentGateway gateway;
    /**
     * Holds the value for the spinner's current row; it is set by the selection listener and read
     * by fillGateway.
     */
    private int gatewayType;

    /**
     * Indexed in step with the type-name array shown in the spinner, so the two arrays need the
     * same length and order.
     */
    private int[] typeValues;

    public PaymentGatewayDialog2(Context context, PaymentGateway gateway) {
        super(context, R.layout.dialog_payment_gateway_setting);
        setTitle(R.string.lbPaymentGateway);

        this.gateway = gateway;
        if (gateway == null) {
            this.gateway = new PaymentGateway();
        }

        nameEdit = findViewById(R.id.etName);
        urlEdit = findViewById(R.id.et_url);
        keyEdit = findViewById(R.id.et_key);
        registerIdEdit = findViewById(R.id.et_register_id);
        enableSwitch = findViewById(R.id.cbEnable);
        gatewayTypeSpinner = findViewById(R.id.spGatewayType);
        String[] typeNames = resourceStrings.getStringArray(R.array.paymentGatewayType);
        typeValues = resourceStrings.getIntArray(R.array.paymentGatewayTypeValue);
        SpinnerAdapter typeAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, typeNames);
        gatewayTypeSpinner.setAdapter(typeAdapter);
        gatewayTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // For example, picking row 1 stores typeValues[1] in gatewayType, not 1 itself.
                gatewayType = typeValues[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        saveButton = findViewById(R.id.btnSave);
        cancelButton = findViewById(R.id.btnCancel);
        deleteButton = findViewById(R.id.btnDelete);

        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        cancelButton.setOnClickListener(this);
        // This listener replaces the one set just above, so cancel closes the dialog directly
        // rather than through onClick.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Relabels the switch on each change; it is registered before setChecked below, so loading
        // the stored state can also update the label.
        enableSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                enableSwitch.setText(R.string.enable);
            } else {
                enableSwitch.setText(R.string.disable);
            }
        });

        nameEdit.setText(this.gateway.getName());
        urlEdit.setText(this.gateway.getUrl());
        keyEdit.setText(this.gateway.getAuthenticationKey());
        registerIdEdit.setText(this.gateway.getRegisterId());
        enableSwitch.setChecked(this.gateway.isEnable());
        // Selects the spinner row whose value matches the stored type; when none matches, the
        // spinner keeps its default row.
        for (int i = 0; i < typeValues.length; i++) {
            if (typeValues[i] == this.gateway.getType()) {
                gatewayTypeSpinner.setSelection(i);
                break;
            }
        }
    }


    /**
     * Fill the return gateway object.
     */
    private void fillGateway() {
        // Overwrites the object passed to the constructor, so the caller's instance itself is
        // changed.
        gateway.setName(nameEdit.getText().toString());
        gateway.setUrl(urlEdit.getText().toString());
        gateway.setAuthenticationKey(keyEdit.getText().toString());
        gateway.setRegisterId(registerIdEdit.getText().toString());
        gateway.setEnable(enableSwitch.isChecked());
        gateway.setType(gatewayType);
    }

    /**
     * Checks name, URL, key and register id in that order. The first empty field gets focus and an
     * error, and the check stops there, so only one error shows at a time.
     */
    private boolean validateFields() {
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            nameEdit.requestFocus();
            nameEdit.setError(appSession.getString(R.string.errorEmpty));
            return false;
        } else if (TextUtils.isEmpty(urlEdit.getText().toString())) {
            urlEdit.requestFocus();
            urlEdit.setError(appSession.getString(R.string.errorEmpty));
            return false;
        } else if (TextUtils.isEmpty(keyEdit.getText().toString())) {
            keyEdit.requestFocus();
            keyEdit.setError(appSession.getString(R.string.errorEmpty));
            return false;
        } else if (TextUtils.isEmpty(registerIdEdit.getText().toString())) {
            registerIdEdit.requestFocus();
            registerIdEdit.setError(appSession.getString(R.string.errorEmpty));
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            // Save needs a listener. That check comes first, so with no listener the fields are
            // neither validated nor written back.
            if (listener != null && validateFields()) {
                fillGateway();
                listener.onConfirm(gateway);
                dismiss();
            }
        } else if (v == cancelButton) {
            dismiss();
        } else if (v == deleteButton) {
            // Delete closes the dialog only when an action callback is set.
            if (actionCallback != null) {
                actionCallback.onDelete();
                dismiss();
            }
        }
    }

}
