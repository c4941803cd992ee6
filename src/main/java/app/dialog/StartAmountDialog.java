/*
 * Builds a CashCloseOut from the entered start amount and the current drawer, user and time. Save
 * refuses an empty field. It then fills the close-out from posApp's cash drawer setting and
 * current user, dismisses, and passes the object to onSave. Cancel dismisses and calls onCancel.
 * Both paths close the dialog before the listener runs, and the listener is optional.
 */
package app.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.st.R;

import app.format.NumberParser;
import app.locale.DecimalInputFilter;
import app.util.DateTimeUtil;

/**
 * Asks for the start cash of a drawer that has no close-out period yet. Save reports a new
 * close-out of the cash drawer starting now with that amount; cancel reports onCancel.
 */
public class StartAmountDialog extends BaseDialog implements View.OnClickListener {

    private final EditText amountEdit;
    private final Button saveButton;
    private final Button cancelButton;
    private OnStartAmountListener startAmountListener;

    public StartAmountDialog(Context context) {
        super(context, R.layout.dialog_start_amount);
        setTitle(R.string.lbStartCash);
        amountEdit = findViewById(R.id.moneyValue);
        saveButton = findViewById(R.id.btnSave);
        cancelButton = findViewById(R.id.btnCancel);
        amountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13),
                new DecimalInputFilter(decimalPlaces)});
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void setListener(OnStartAmountListener listener) {
        this.startAmountListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            // Only an empty field is refused. The input filter already limits the text to 13
            // characters and decimalPlaces fraction digits.
            if (TextUtils.isEmpty(amountEdit.getText().toString())) {
                amountEdit.setError(context.getString(R.string.errorEmpty));
                return;
            }
            // Drawer id and name are copied from the cash drawer printer setting at the moment of
            // saving.
            POSPrinterSetting drawer = posApp.getCashDrawerSetting();
            CashCloseOut closeOut = new CashCloseOut();
            closeOut.setDrawerId(drawer.getId());
            closeOut.setDrawerName(drawer.getPrinterName());
            // Date and time are read in two separate calls when Save is tapped, not when the
            // dialog opened.
            closeOut.setStartDate(DateTimeUtil.currentDate());
            closeOut.setStartTime(DateTimeUtil.currentTime());
            // Unlike the other dialogs' parseDecimal, the amount goes through
            // NumberParser.parseAmount.
            closeOut.setStartAmount(NumberParser.parseAmount(amountEdit.getText().toString()));
            // The close-out records the account of the user logged in at save time.
            closeOut.setWaiterName(posApp.getCurrentUser().getAccount());
            // Dismissing first means the listener can open the next dialog or screen without this
            // one still showing.
            dismiss();
            if (startAmountListener != null) {
                startAmountListener.onSave(closeOut);
            }
        } else if (v == cancelButton) {
            dismiss();
            if (startAmountListener != null) {
                startAmountListener.onCancel();
            }
        }
    }

    public interface OnStartAmountListener {
        void onCancel();

        /**
         * The close-out arrives typed as Object, so the listener must cast it to CashCloseOut to
         * use its fields.
         */
        void onSave(Object closeOut);
    }
}
