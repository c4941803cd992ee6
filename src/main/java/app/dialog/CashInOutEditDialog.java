/*
 * Shows one pay-in or pay-out entry for editing, or a fresh one dated now when none is given.
 * Permission checks hide delete and save for existing entries. Save needs an amount; it fills in
 * the staff account, amount, note and type, passes the entry to the choice listener and closes.
 * The date and time fields open pickers that write to the entry directly.
 */
package app.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dormevo.pos.bean.CashInOut;
import com.dormevo.restpos.st.R;

import app.format.NumberParser;
import app.locale.DecimalInputFilter;
import app.log.DateFormatter;
import app.util.DateTimeUtil;
import app.util.NumberFormatter;
import datetime.TimePickerHelper;
import util.DatePickerHelper;

/**
 * Creates (with a null entry) or edits a pay-in/pay-out entry of the Op cash screen. tranxType 1
 * gives the pay-in title and any other value pay-out; the same value is saved as tranxType. Save
 * reports the entry to the confirm listener, delete runs the delete listener.
 */
public class CashInOutEditDialog extends DialogListeners<CashInOut> {

    private final CashInOut cashInOut;
    private final int tranxType;
    private final EditText moneyEdit;
    private final EditText dateEdit;
    private final EditText timeEdit;
    private final EditText noteEdit;

    public CashInOutEditDialog(Context context, CashInOut cashInOut, int tranxType) {
        super(context, R.layout.dialog_pay_in_out);
        this.tranxType = tranxType;
        setTitle(tranxType == 1 ? R.string.menuPayIn : R.string.menuPayOut);

        moneyEdit = findViewById(R.id.moneyValue);
        dateEdit = findViewById(R.id.dateValue);
        timeEdit = findViewById(R.id.timeValue);
        noteEdit = findViewById(R.id.commentValue);
        // Amounts are at most 13 characters, with no more decimals than decimalPlaces allows.
        moneyEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13),
                new DecimalInputFilter(decimalPlaces)});

        if (cashInOut == null) {
            // A new entry starts at the current date and time, and has nothing to delete.
            this.cashInOut = new CashInOut();
            this.cashInOut.setDate(DateTimeUtil.getCurrentDate());
            this.cashInOut.setTime(DateTimeUtil.getCurrentTime());
            deleteButton.setVisibility(View.GONE);
        } else {
            this.cashInOut = cashInOut;
            // Delete needs flag 32 and save flag 8 of permission 1009.
            if (!session.hasPermission(1009, 32)) {
                deleteButton.setVisibility(View.GONE);
            }
            if (!session.hasPermission(1009, 8)) {
                saveButton.setVisibility(View.GONE);
            }
        }

        // An entry created here shows its default amount, together with the current date and time.
        moneyEdit.setText(NumberFormatter.formatAmount(this.cashInOut.getAmount()));
        dateEdit.setText(DateFormatter.formatDate(this.cashInOut.getDate(), storeId));
        timeEdit.setText(DateFormatter.formatTime(this.cashInOut.getTime(), deviceId));
        noteEdit.setText(this.cashInOut.getNote());
        dateEdit.setOnClickListener(this);
        timeEdit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            if (TextUtils.isEmpty(moneyEdit.getText().toString())) {
                moneyEdit.setError(context.getString(R.string.errorEmpty));
            } else if (choiceListener != null) {
                // The entry is credited to whoever is logged in when Save is pressed, not to its
                // earlier staff name.
                cashInOut.setStaffName(session.getCurrentUser().getAccount());
                cashInOut.setAmount(NumberParser.parseAmount(moneyEdit.getText().toString()));
                cashInOut.setNote(noteEdit.getText().toString());
                cashInOut.setTranxType(tranxType);
                // Entries made here are pay-ins/outs (cashInOutType 1).
                cashInOut.setCashInOutType(1);
                choiceListener.onChoice(cashInOut);
                dismiss();
            }
        } else if (v == dateEdit) {
            DatePickerHelper.showDatePicker(context, cashInOut.getDate(), new DatePickerHelper.DatePickerListener() {
                @Override
                public void onDatePicked(String date) {
                    // The picked date goes onto the entry at once, before Save; the field shows it
                    // formatted for the store.
                    cashInOut.setDate(date);
                    dateEdit.setText(DateFormatter.formatDate(date, storeId));
                }
            });
        } else if (v == timeEdit) {
            TimePickerHelper.showTimePicker(context, cashInOut.getTime(), new TimePickerHelper.OnTimePickedListener() {
                @Override
                public void onTimePicked(String time) {
                    // As with the date, the picked time goes onto the entry as soon as it is
                    // chosen.
                    cashInOut.setTime(time);
                    timeEdit.setText(DateFormatter.formatTime(time, deviceId));
                }
            });
        } else {
            // Clicks on any other view are handled by the parent's onClick.
            super.onClick(v);
        }
    }
}
