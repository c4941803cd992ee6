/*
 * Shows a form for a customer entry: a store-type label, store, amount and note text fields, and a
 * payment-method spinner filled from the paymentType string array. The spinner listener records
 * the chosen method and its position as the user picks. A save click copies the three text fields
 * into fields and passes everything, as raw strings plus the index, to the SaveListener before the
 * dialog closes. Cancel closes the dialog without any callback.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dormevo.restpos.st.R;

import app.adapter.ArraySpinnerAdapter;

public class CustomerEditDialog extends BaseDialog implements View.OnClickListener  {
    private TextView storeTypeView;
    private EditText storeField;
    private EditText amountField;
    private Spinner payMethodSpinner;
    private EditText noteField;
    private Button saveButton;
    private Button cancelButton;
    private SaveListener listener;
    private String[] paymentTypes;
    private String storeName;
    private String amountText;
    private String payMethod;
    private String note;
    private int paymentIndex;


    /**
     * The super call sets the layout, so the findViewById calls here and in initViews run only
     * after it. The store type label is filled before initViews wires the other views.
     */
    public CustomerEditDialog(Context context, String storeType) {
        super(context, R.layout.dialog_customer_edit);
        storeTypeView = findViewById(R.id.storeType);
        storeTypeView.setText(storeType);
        initViews();
    }


    /**
     * Calls the listener only if one is set, then dismisses in either case, so a dialog with no
     * listener still closes on save.
     */
    private void submit() {
        if (listener != null) {
            listener.onSave(storeName,amountText, payMethod,note,paymentIndex);
        }
        dismiss();
    }

    private void initViews() {
        storeField = findViewById(R.id.storeValue);
        amountField = findViewById(R.id.amountValue);
        payMethodSpinner = findViewById(R.id.payMethodValue);
        noteField = findViewById(R.id.note);
        saveButton = findViewById(R.id.btnSave);
        cancelButton = findViewById(R.id.btnCancel);

        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // The spinner adapter is built from this same array, so a spinner position indexes
        // directly into paymentTypes.
        paymentTypes = resources.getStringArray(R.array.paymentType);

        ArraySpinnerAdapter payMethodAdapter = new ArraySpinnerAdapter(context,paymentTypes);
        payMethodSpinner.setAdapter(payMethodAdapter);
        // This call only picks the first row; payMethod stays null and paymentIndex 0 until
        // onItemSelected runs.
        payMethodSpinner.setSelection(0);
        payMethodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                payMethod = paymentTypes[position];
                paymentIndex = position;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            // Text is read only on save, so typing alone never changes storeName, amountText or
            // note. No field is checked, and empty strings are passed on unchanged.
            storeName = storeField.getText().toString();
            amountText = amountField.getText().toString();
            note = noteField.getText().toString();
            submit();
        } else if (v == cancelButton) {
            dismiss();
        }
    }

    public void setListener(SaveListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the values unparsed: amountText is the raw text of the amount field, and
     * paymentIndex is the spinner position that matches payMethod.
     */
    public interface SaveListener {
        void onSave(String storeName, String amountText,String payMethod, String note, int paymentIndex);
    }
}
