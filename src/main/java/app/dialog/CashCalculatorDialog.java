/*
 * Lets the user count cash by denomination: each edit field holds how many of one coin or note
 * there are, and its paired text view shows that row's value. One AmountTextWatcher per field
 * looks up the face value by view id, writes the row value and then calls calculateTotal.
 * calculateTotal parses all seventeen fields again and redraws the grand total in total. Confirm
 * hands total to the listener. The face values appear twice, in the watcher's switch and in the
 * total formula, so the two must be changed together.
 */
package app.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevo.pos.bean.Company;
import com.dormevo.restpos.POSApp;
import com.dormevo.restpos.st.R;

import app.format.CurrencyFormatter;
import app.format.NumberParser;
import app.format.QuantityFormatter;

/**
 * the dialog to count cash by denomination.
 *
 */
public class CashCalculatorDialog extends GridDialog implements View.OnClickListener {

    private final EditText amountEdit1;
    private final EditText amountEdit2;
    private final EditText amountEdit3;
    private final EditText amountEdit4;
    private final EditText amountEdit5;
    private final EditText amountEdit6;
    private final EditText amountEdit7;
    private final EditText qty500Edit;
    private final EditText qty1000Edit;
    private final Button cancelButton;
    private final TextView totalView;
    /**
     * Last sum written by calculateTotal. No field text is set during construction, so this stays
     * 0 until the user types, and confirming an untouched dialog reports 0.
     */
    private double total = 0;

    /**
     * Company decimal places, used to format each row's value. The grand total is formatted by
     * formatter instead.
     */
    private final int decimalPlace;
    private final CurrencyFormatter formatter;
    private final Button confirmButton;

    /**
     * Fractional denominations, not in ascending order: 8 is 0.10, 9 is 0.20, 10 is 0.25, 11 is
     * 0.50, 12 is 0.01, 13 is 0.02, 14 is 0.025 and 15 is 0.05.
     */
    private final EditText amountEdit8;
    private final EditText amountEdit9;
    private final EditText amountEdit10;
    private final EditText amountEdit11;
    private final EditText amountEdit12;
    private final EditText amountEdit13;
    private final EditText amountEdit14;
    private final EditText amountEdit15;

    /**
     * Standard Constructor.
     *
     */
    public CashCalculatorDialog(Context context) {
        super(context, R.layout.dialog_op_cash_calculator);
        // Company settings are read once here, so later changes to currency or decimal places do
        // not reach an open dialog.
        Company c = POSApp.getInstance().getCompany();
        decimalPlace = c.getDecimalPlace();
        formatter = new CurrencyFormatter(c.getCurrencySign(), c.getCurrencyPosition(),
                c.getDecimalPlace());

        // buttons and total
        confirmButton = findViewById(R.id.btnConfirm);
        cancelButton = findViewById(R.id.btnCancel);
        totalView = findViewById(R.id.totalView);

        // all text views
        //amount
        final TextView amountView1 = findViewById(R.id.text_amount_value_1);
        final TextView amountView2 = findViewById(R.id.text_amount_value_2);
        final TextView amountView3 = findViewById(R.id.text_amount_value_3);
        final TextView amountView4 = findViewById(R.id.text_amount_value_4);
        final TextView amountView5 = findViewById(R.id.text_amount_value_5);
        final TextView amountView6 = findViewById(R.id.text_amount_value_6);
        final TextView amountView7 = findViewById(R.id.text_amount_value_7);
        // The 500 and 1000 rows use differently styled ids, but they pair with their edit fields
        // in the same way; the pairing is fixed only by the watcher constructors below.
        final TextView amountViewQty500 = findViewById(R.id.tv_500_amount);
        final TextView amountViewQty1000 = findViewById(R.id.tv_1000_amount);

        final TextView amountView8 = findViewById(R.id.text_amount_value_8);
        final TextView amountView9 = findViewById(R.id.text_amount_value_9);
        final TextView amountView10 = findViewById(R.id.text_amount_value_10);
        final TextView amountView11 = findViewById(R.id.text_amount_value_11);
        final TextView amountView12 = findViewById(R.id.text_amount_value_12);
        final TextView amountView13 = findViewById(R.id.text_amount_value_13);
        final TextView amountView14 = findViewById(R.id.text_amount_value_14);
        final TextView amountView15 = findViewById(R.id.text_amount_value_15);

        // all edit text views
        amountEdit1 = findViewById(R.id.edit_amount_1);
        amountEdit2 = findViewById(R.id.edit_amount_2);
        amountEdit3 = findViewById(R.id.edit_amount_3);
        amountEdit4 = findViewById(R.id.edit_amount_4);
        amountEdit5 = findViewById(R.id.edit_amount_5);
        amountEdit6 = findViewById(R.id.edit_amount_6);
        amountEdit7 = findViewById(R.id.edit_amount_7);
        qty500Edit = findViewById(R.id.et_500_qty);
        qty1000Edit = findViewById(R.id.et_1000_qty);

        amountEdit8 = findViewById(R.id.edit_amount_8);
        amountEdit9 = findViewById(R.id.edit_amount_9);
        amountEdit10 = findViewById(R.id.edit_amount_10);
        amountEdit11 = findViewById(R.id.edit_amount_11);
        amountEdit12 = findViewById(R.id.edit_amount_12);
        amountEdit13 = findViewById(R.id.edit_amount_13);
        amountEdit14 = findViewById(R.id.edit_amount_14);
        amountEdit15 = findViewById(R.id.edit_amount_15);

        // Add Text Change Listener to EditText
        amountEdit1.addTextChangedListener(new AmountTextWatcher(amountEdit1, amountView1));
        amountEdit2.addTextChangedListener(new AmountTextWatcher(amountEdit2, amountView2));
        amountEdit3.addTextChangedListener(new AmountTextWatcher(amountEdit3, amountView3));
        amountEdit4.addTextChangedListener(new AmountTextWatcher(amountEdit4, amountView4));
        amountEdit5.addTextChangedListener(new AmountTextWatcher(amountEdit5, amountView5));
        amountEdit6.addTextChangedListener(new AmountTextWatcher(amountEdit6, amountView6));
        amountEdit7.addTextChangedListener(new AmountTextWatcher(amountEdit7, amountView7));
        qty500Edit.addTextChangedListener(new AmountTextWatcher(qty500Edit, amountViewQty500));
        qty1000Edit.addTextChangedListener(new AmountTextWatcher(qty1000Edit, amountViewQty1000));

        // Every watcher recomputes the whole total, so the order in which they are attached does
        // not matter.
        amountEdit8.addTextChangedListener(new AmountTextWatcher(amountEdit8, amountView8));
        amountEdit9.addTextChangedListener(new AmountTextWatcher(amountEdit9, amountView9));
        amountEdit10.addTextChangedListener(new AmountTextWatcher(amountEdit10, amountView10));
        amountEdit11.addTextChangedListener(new AmountTextWatcher(amountEdit11, amountView11));
        amountEdit12.addTextChangedListener(new AmountTextWatcher(amountEdit12, amountView12));
        amountEdit13.addTextChangedListener(new AmountTextWatcher(amountEdit13, amountView13));
        amountEdit14.addTextChangedListener(new AmountTextWatcher(amountEdit14, amountView14));
        amountEdit15.addTextChangedListener(new AmountTextWatcher(amountEdit15, amountView15));

        // Both buttons route to onClick, which tells them apart by comparing view references.
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Parses every field again instead of adjusting by the delta, so the total always matches the
     * current text whichever field changed. Example: 3 in field 1, 2 in field 7 and 4 in field 10
     * give 3×1 + 2×100 + 4×0.25 = 204.
     */
    private void calculateTotal() {
        double amount1 = NumberParser.parse(amountEdit1.getText().toString());
        double amount2 = NumberParser.parse(amountEdit2.getText().toString());
        double amount3 = NumberParser.parse(amountEdit3.getText().toString());
        double amount4 = NumberParser.parse(amountEdit4.getText().toString());
        double amount5 = NumberParser.parse(amountEdit5.getText().toString());
        double amount6 = NumberParser.parse(amountEdit6.getText().toString());
        double amount7 = NumberParser.parse(amountEdit7.getText().toString());
        double amount500 = NumberParser.parse(qty500Edit.getText().toString());
        double amount1000 = NumberParser.parse(qty1000Edit.getText().toString());

        double amount8 = NumberParser.parse(amountEdit8.getText().toString());
        double amount9 = NumberParser.parse(amountEdit9.getText().toString());
        double amount10 = NumberParser.parse(amountEdit10.getText().toString());
        double amount11 = NumberParser.parse(amountEdit11.getText().toString());
        double amount12 = NumberParser.parse(amountEdit12.getText().toString());
        double amount13 = NumberParser.parse(amountEdit13.getText().toString());
        double amount14 = NumberParser.parse(amountEdit14.getText().toString());
        double amount15 = NumberParser.parse(amountEdit15.getText().toString());

        // The sum is a double, so fractional face values such as 0.10 carry binary rounding. Each
        // multiplier here must equal the one in AmountTextWatcher, or row values and the total
        // will disagree.
        total = (1 * amount1) + (2 * amount2) + (5 * amount3) + (10 * amount4) +
                (20 * amount5) + (50 * amount6) + (100 * amount7) + (500 * amount500) + (1000 * amount1000)
                + ( 0.10 * amount8) + ( 0.20 * amount9) + ( 0.25 * amount10) + ( 0.50 * amount11)
                + ( 0.01 * amount12) + ( 0.02 * amount13) + ( 0.025 * amount14) + ( 0.05 * amount15);

        totalView.setText(formatter.format(total));
    }

    @Override
    public void onClick(View v) {
        // Without a listener, confirm leaves the dialog open; cancel always dismisses it.
        if (v == confirmButton) {
            if (listener != null) {
                listener.onChoice(total);
                this.dismiss();
            }
        } else if (v == cancelButton) {
            this.dismiss();
        }
    }


    /**
     * Binds one count field to the text view that shows count × face value for that row.
     */
    private class AmountTextWatcher implements TextWatcher {

        private final EditText editText;
        private final TextView resultView;

        AmountTextWatcher(EditText edit, TextView t) {
            this.editText = edit;
            this.resultView = t;
        }

        public void afterTextChanged(Editable s) {
            // we don't use it
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // we don't use it
        }

        /**
         * Reads editText rather than s; both hold the same content. The face value is chosen by
         * view id. Example: 8 typed in edit_amount_14 gives 8 × 0.025 = 0.2. Any id not listed
         * keeps multiplier 0, so that row shows 0, but the total is still recomputed.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            double amountPerValue = NumberParser.parse(editText.getText().toString());
            double multiplier = 0;
            switch (editText.getId()) {
                case R.id.edit_amount_1:
                    multiplier = 1;
                    break;
                case R.id.edit_amount_2:
                    multiplier = 2;
                    break;
                case R.id.edit_amount_3:
                    multiplier = 5;
                    break;
                case R.id.edit_amount_4:
                    multiplier = 10;
                    break;
                case R.id.edit_amount_5:
                    multiplier = 20;
                    break;
                case R.id.edit_amount_6:
                    multiplier = 50;
                    break;
                case R.id.edit_amount_7:
                    multiplier = 100;
                    break;
                case R.id.et_500_qty:
                    multiplier = 500;
                    break;
                case R.id.et_1000_qty:
                    multiplier = 1000;
                    break;
                case R.id.edit_amount_8:
                    multiplier = 0.10;
                    break;
                case R.id.edit_amount_9:
                    multiplier = 0.20;
                    break;
                case R.id.edit_amount_10:
                    multiplier = 0.25;
                    break;
                case R.id.edit_amount_11:
                    multiplier = 0.50;
                    break;
                case R.id.edit_amount_12:
                    multiplier = 0.01;
                    break;
                case R.id.edit_amount_13:
                    multiplier = 0.02;
                    break;
                case R.id.edit_amount_14:
                    multiplier = 0.025;
                    break;
                case R.id.edit_amount_15:
                    multiplier = 0.05;
                    break;
                default:
                    break;
            }

            double amount = amountPerValue * multiplier;
            resultView.setText(QuantityFormatter.format(amount, decimalPlace));
            // The total is redrawn after the row value, on every keystroke in any field.
            calculateTotal();
        }
    }
}
