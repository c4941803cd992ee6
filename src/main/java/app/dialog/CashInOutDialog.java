/*
 * Shows a dialog for creating or editing one pay-in or pay-out record, which is held in
 * `cashInOut` for the dialog's lifetime. The constructor sets up the views and either adopts the
 * caller's record or makes a new one stamped with the current date and time. It then calls
 * `bindData` to fill the fields and wire the listeners. The date and time pickers write their
 * result straight into the record, so an existing record passed in keeps picked values even if the
 * dialog is cancelled. Save requires a non-empty amount, copies the amount, note, staff and type
 * into the record, hands it to `listener` and closes.
 */
package app.dialog;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.dormevo.pos.bean.CashInOut;
import com.dormevo.restpos.CashInOutActivity;
import com.dormevo.restpos.st.R;

import app.log.DateFormatter;
import util.DatePickerHelper;
import app.util.DateTimeUtil;
import datetime.TimePickerHelper;
import app.locale.DecimalInputFilter;
import app.util.NumberFormatter;
import app.format.NumberParser;

public class CashInOutDialog extends BaseDialog implements View.OnClickListener {

    private CharSequence errorMessage;
    /**
     * Chooses the title (1 gives the pay-in title, any other value the pay-out title) and is
     * stored on the record as its transaction type when saved.
     */
    private int dialogType;

    private CashInOut cashInOut;

    private EditText noteEdit;
    private EditText moneyEdit;
    private EditText dateEdit;
    private EditText timeEdit;

    private Button saveButton;
    private Button deleteButton;
    private Button cancelButton;

    private CashInOutActivity activity;

    public CashInOutDialog(CashInOutActivity activity, CashInOut cashInOut, int dialogType) {
        super(activity, R.layout.dialog_pay_in_out);
        this.activity = activity;
        this.dialogType = dialogType;

        if (dialogType == 1) {
            setTitle(R.string.menuPayIn);
        } else {
            setTitle(R.string.menuPayOut);
        }

        saveButton = findViewById(R.id.btnSave);
        cancelButton = findViewById(R.id.btnCancel);

        moneyEdit = findViewById(R.id.moneyValue);
        dateEdit = findViewById(R.id.dateValue);
        timeEdit = findViewById(R.id.timeValue);
        noteEdit = findViewById(R.id.commentValue);

        // The company's decimal places limit how many fraction digits the amount may have, and the
        // whole text is capped at 13 characters.
        final int decimalPlace = activity.getCompany().getDecimalPlace();
        moneyEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13),
                new DecimalInputFilter(decimalPlace)});


        //new object
        if (cashInOut == null) {
            // A new record starts at the current date and time, so the date and time fields and
            // both pickers have an initial value to show.
            this.cashInOut = new CashInOut();
            this.cashInOut.setDate(DateTimeUtil.getCurrentDate());
            this.cashInOut.setTime(DateTimeUtil.getCurrentTime());
        } else {
            this.cashInOut = cashInOut;
        }

        // `bindData` reads `cashInOut`, so it must run after the record has been assigned above.
        bindData();

    }


    private void pickDate() {
        DatePickerHelper.showDatePicker(activity, cashInOut.getDate(), new DatePickerHelper.DatePickerListener() {

            @Override
            public void onDatePicked(String date) {
                // The raw picked string is what is stored and later saved; the field only shows it
                // formatted with `storeId`.
                cashInOut.setDate(date);
                dateEdit.setText(DateFormatter.formatDate(cashInOut.getDate(), storeId));
            }
        });
    }

    private void pickTime() {
        TimePickerHelper.showTimePicker(activity, cashInOut.getTime(), new TimePickerHelper.OnTimePickedListener() {

            @Override
            public void onTimePicked(String time) {
                cashInOut.setTime(time);
                // As with the date, the record keeps the raw time string and the field shows the
                // `deviceId`-formatted form.
                timeEdit.setText(DateFormatter.formatTime(cashInOut.getTime(), deviceId));
            }
        });
    }

    private void bindData() {

        moneyEdit.setText(NumberFormatter.formatAmount(cashInOut.getAmount()));
        dateEdit.setText(DateFormatter.formatDate(cashInOut.getDate(), storeId));
        timeEdit.setText(DateFormatter.formatTime(cashInOut.getTime(), deviceId));
        noteEdit.setText(cashInOut.getNote());

        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        dateEdit.setOnClickListener(this);
        timeEdit.setOnClickListener(this);

        moneyEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The soft keyboard is forced visible only when the amount field gains focus;
                    // losing focus changes nothing.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        errorMessage = resources.getString(R.string.errorEmpty);



        // The save button stays visible if the session grants either of the two permission checks
        // and is hidden only when both fail.
        if (!session.hasPermission(1009, 8)) {
            if (!session.hasPermission(1009, 4)) {
                saveButton.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v == saveButton) {

            // Only emptiness is checked here; the text is parsed by `NumberParser` when it is
            // saved.
            if (TextUtils.isEmpty(moneyEdit.getText().toString())) {
                moneyEdit.setError(errorMessage);
            } else {
                // With no listener set, save neither stores anything nor closes the dialog.
                if (listener != null) {

                    cashInOut.setStaffName(session.getCurrentUser().getAccount());
                    cashInOut.setAmount(NumberParser.parseAmount(
                            moneyEdit.getText().toString()));
                    cashInOut.setNote(noteEdit.getText().toString());
                    cashInOut.setTranxType(dialogType);
                    cashInOut.setCashInOutType(1);
                    listener.onConfirm(cashInOut);
                    dismiss();
                }
            }
        } else if (v == cancelButton) {
            dismiss();
        } else if (v == deleteButton) {
            // This branch can only match after `showDeleteButton` has assigned `deleteButton`;
            // without a callback the dialog stays open.
            if (callback != null) {
                callback.onDelete();
                dismiss();
            }
        } else if (v == dateEdit) {
            pickDate();
        } else if (v == timeEdit) {
            pickTime();
        } else if (v == noteEdit) {
            if (TextUtils.isEmpty(noteEdit.getText().toString())) {
                noteEdit.setError(errorMessage);
            }
        }

    }

    /**
     * Looks the button up again, so it works even if called before `bindData` has wired the
     * listener.
     */
    public void hideSaveButton() {
        saveButton = findViewById(R.id.btnSave);
        saveButton.setOnClickListener(this);
        saveButton.setVisibility(View.GONE);
    }

    /**
     * Delete is available only after this is called: it finds the button, routes its clicks to
     * `onClick` and makes it visible.
     */
    public void showDeleteButton() {
        deleteButton = findViewById(R.id.btnDelete);
        deleteButton.setOnClickListener(this);
        deleteButton.setVisibility(View.VISIBLE);
    }

}
