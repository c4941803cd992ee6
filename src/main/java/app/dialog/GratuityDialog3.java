/*
 * Lets the user set a gratuity on each payment of an order, picking one payment at a time from a
 * horizontal list and editing its tip as a percentage, an amount or a total paid. The three text
 * fields are linked: typing in one recomputes the other two and writes the results onto the
 * selected OrderPayment. The updating flag keeps those programmatic writes from firing the other
 * watchers in turn. Preset buttons apply the company's three configured percentages or zero. Edits
 * go straight into the order's payment objects, so switching payments keeps earlier changes;
 * confirm saves the note and passes only the selected payment to the listener.
 */
package app.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.restpos.st.R;

import java.util.List;

import app.pos.core.DecimalMath;
import app.locale.DecimalInputFilter;
import app.util.NumberFormatter;
import app.format.NumberParser;

/**
 * Dialog for setting the gratuity of each payment of an order
 */
public class GratuityDialog3 extends BaseDialog
        implements View.OnClickListener {

    private Button confirmButton, cancelButton, noTipButton, tenTipButton, fifteenTipButton, twentyTipButton;

    // GUI components
    private EditText gratuityPercentEdit, gratuityAmountEdit, noteEdit, paymentEdit;

    private RecyclerView paymentList;
    private TextView subtotalView;
    private List<OrderPayment> payments;
    /**
     * The three preset percentages are read from the company once, at construction, and also
     * become the preset buttons' labels.
     */
    private double tenPercent;
    private double fifteenPercent;
    private double twentyPercent;
    // no event handling when this flag is false
    private boolean updating;

    /**
     * The payment that all fields and watchers read and write; it starts as the first payment and
     * changes when a row in the list is tapped.
     */
    private OrderPayment selectedPayment;

    public GratuityDialog3(Context context, Order order) {
        super(context, R.layout.dialog_payment_multiple_gratuity);
        setTitle(R.string.dlgTitleGratuity);
        tenPercent = company.getGratuityPercentage1();
        fifteenPercent = company.getGratuityPercentage2();
        twentyPercent = company.getGratuityPercentage3();
        payments = order.getOrderPayments();
        // The order must have at least one payment, since the first one is selected without a
        // check.
        selectedPayment = payments.get(0);
        // Views must be found before showPayment fills them, and the watchers are attached last so
        // the initial values do not run through them.
        initViews();
        showPayment(selectedPayment);
        bindTextWatchers();
    }

    private void applyPercentage(double percentage) {
        // The flag is cleared so the setText calls below do not fire the watchers, and it is
        // restored at the end; the amount comes from DecimalMath.percentOf applied to the payment
        // amount and the new percentage.
        updating = false;
        selectedPayment.setGratuityPercentage(percentage);
        selectedPayment.setGratuityAmount(DecimalMath.percentOf(selectedPayment.getAmount(), selectedPayment.getGratuityPercentage()));
        gratuityPercentEdit.setText(NumberFormatter.formatPercent(selectedPayment.getGratuityPercentage()));
        gratuityAmountEdit.setText(NumberFormatter.formatDecimal(selectedPayment.getGratuityAmount(), decimalPlaces));
        paymentEdit.setText(NumberFormatter.formatNumber(selectedPayment.getAmount() + selectedPayment.getGratuityAmount(), decimalPlaces));
        // Only the preset buttons give the gratuity a name, built from the percentage, a percent
        // sign and the gratuity title; any typed change clears the name to an empty string.
        selectedPayment.setGratuityName(NumberFormatter.formatNumber(percentage, decimalPlaces) + "%" + resources.getString(R.string.dlgTitleGratuity));
        updating = true;
    }


    private void confirm() {
        if (validateAndSave()) {
            if (listener != null) {
                // Only the selected payment is passed on, although other payments may have been
                // changed in place while the user switched between them.
                listener.onResult(selectedPayment);
            }
            dismiss();
        }
    }

    // display the payment
    private void showPayment(OrderPayment payment) {
        updating = false;
        noteEdit.setText(payment.getGratuityNote());
        double gratuity = payment.getGratuityAmount();

        double gratuityPercentage = payment.getGratuityPercentage();
        // derive the percentage from the amount when none is stored
        if (gratuityPercentage == 0) {
            // For a payment of 80 with a gratuity of 12 and no stored percentage, the field shows
            // percentageOfTotal(12, 80) instead of 0; the derived value is only displayed, not
            // stored on the payment.
            gratuityPercentage = DecimalMath.percentageOfTotal(gratuity, payment.getAmount());
        }

        gratuityPercentEdit.setText(NumberFormatter.formatPercent(gratuityPercentage));
        // The amount is formatted with formatAmount here, whereas the watchers and preset buttons
        // format it with the dialog's decimal places.
        gratuityAmountEdit.setText(NumberFormatter.formatAmount(gratuity));

        subtotalView.setText(currencyFormat.format(payment.getAmount()));

        // The total field shows the payment plus the gratuity, which is the figure the paying
        // watcher reads back.
        paymentEdit.setText(NumberFormatter.formatNumber(payment.getAmount() + payment.getGratuityAmount(), decimalPlaces));
        updating = true;
    }


    // add listener for the text changing events
    private void bindTextWatchers() {

        // the gratuity amount text changed listener.
        gratuityAmountEdit.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is read before the flag check, but nothing changes unless updating is
                // true.
                String valStr = gratuityAmountEdit.getText().toString();

                if (updating) {
                    updating = false;

                    // Clears any error left on the percentage field, since the percentage is about
                    // to be recomputed from this amount.
                    gratuityPercentEdit.setError(null);

                    selectedPayment.setGratuityName("");

                    // set values
                    selectedPayment.setGratuityAmount(NumberParser.parseDouble(valStr));
                    // The percentage follows the typed amount through percentageOfTotal against
                    // the payment amount, and then the percentage and total fields are rewritten
                    // while the flag is cleared.
                    selectedPayment.setGratuityPercentage(DecimalMath.percentageOfTotal(selectedPayment.getGratuityAmount(), selectedPayment.getAmount()));

                    // update dialog ui
                    gratuityPercentEdit.setText(NumberFormatter.formatPercent(selectedPayment.getGratuityPercentage()));
                    paymentEdit.setText(NumberFormatter.formatNumber(selectedPayment.getAmount() + selectedPayment.getGratuityAmount(), decimalPlaces));
                    updating = true;

                }

            }
        });

        // the gratuity percentage text changed listener.
        gratuityPercentEdit.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (updating) {
                    String valStr = gratuityPercentEdit.getText().toString();
                    updating = false;
                    // set values
                    selectedPayment.setGratuityName("");

                    // The typed percentage becomes the stored one and the amount is derived from
                    // it, which is the reverse of the amount watcher.
                    selectedPayment.setGratuityPercentage(NumberParser.parseDouble(valStr));
                    selectedPayment.setGratuityAmount(DecimalMath.percentOf(selectedPayment.getAmount(), selectedPayment.getGratuityPercentage()));

                    // update dialog ui
                    gratuityAmountEdit.setText(NumberFormatter.formatDecimal(selectedPayment.getGratuityAmount(), decimalPlaces));
                    paymentEdit.setText(NumberFormatter.formatNumber(selectedPayment.getAmount() + selectedPayment.getGratuityAmount(), decimalPlaces));
                    updating = true;
                }

            }
        });

        // the paying text changed listener.
        paymentEdit.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (updating) {
                    updating = false;
                    // read the paying amount
                    String strVal = paymentEdit.getText().toString();
                    double paying = NumberParser.parseDouble(strVal);
                    // A total below the payment would mean a negative tip, so it is flagged with
                    // an error and nothing is stored; for a payment of 40, typing 38 shows the
                    // error, while typing 46 stores a gratuity of 6.
                    if (paying < selectedPayment.getAmount()) {
                        paymentEdit.setError(resources.getString(R.string.msgPayFailed));
                        // The flag must be restored before returning, or every later edit in any
                        // of the three fields would be ignored.
                        updating = true;
                        return;
                    }
                    double gratuity = paying - selectedPayment.getAmount();
                    if (gratuity < 0) {
                        gratuity = 0;
                    }
                    selectedPayment.setGratuityAmount(gratuity);
                    selectedPayment.setGratuityName("");
                    // The amount field is written before the percentage is recomputed; both happen
                    // while the flag is cleared, so neither watcher reacts.
                    gratuityAmountEdit.setText(NumberFormatter.formatDecimal(selectedPayment.getGratuityAmount(), decimalPlaces));
                    selectedPayment.setGratuityPercentage(DecimalMath.percentageOfTotal(selectedPayment.getGratuityAmount(), selectedPayment.getAmount()));
                    gratuityPercentEdit.setText(NumberFormatter.formatPercent(selectedPayment.getGratuityPercentage()));
                    updating = true;
                }

            }
        });
    }

    // initial gui components
    private void initViews() {
        subtotalView = (TextView) findViewById(R.id.tvSubtotal);

        noteEdit = (EditText) findViewById(R.id.edtGratuityNote);
        noteEdit.setText(selectedPayment.getGratuityNote());
        gratuityPercentEdit = (EditText) findViewById(R.id.edtGratuityPer);
        gratuityAmountEdit = (EditText) findViewById(R.id.edtGratuityAmount);
        paymentEdit = (EditText) findViewById(R.id.etPay);
        paymentList = (RecyclerView) findViewById(R.id.recyclerView);
        // Payments scroll horizontally, one row per payment.
        paymentList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        paymentList.setAdapter(new PaymentAdapter(payments));

        // for tip buttons
        noTipButton = (Button) findViewById(R.id.btnNoTip);
        noTipButton = findViewById(R.id.btnNoTip);
        noTipButton.setOnClickListener(this);
        tenTipButton = findViewById(R.id.btnTenTip);
        tenTipButton.setText(NumberFormatter.formatNumber(tenPercent, 2) + "%");
        tenTipButton.setOnClickListener(this);
        fifteenTipButton = findViewById(R.id.btnFifteenTip);
        fifteenTipButton.setText(NumberFormatter.formatNumber(fifteenPercent, 2) + "%");
        fifteenTipButton.setOnClickListener(this);
        twentyTipButton = findViewById(R.id.btnTwentyTip);
        twentyTipButton.setText(NumberFormatter.formatNumber(twentyPercent, 2) + "%");
        twentyTipButton.setOnClickListener(this);

        // for buttons
        confirmButton = (Button) findViewById(R.id.btnConfirm);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Percent input is capped at 5 characters with 2 decimals; the amount and total fields
        // allow 13 characters with the dialog's decimal places.
        gratuityPercentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5),
                new DecimalInputFilter(2)});
        gratuityAmountEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(13), new DecimalInputFilter(decimalPlaces)});
        paymentEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(13), new DecimalInputFilter(decimalPlaces)});
    }

    private boolean validateAndSave() {
        // clear focus from text views
        gratuityPercentEdit.clearFocus();
        gratuityAmountEdit.clearFocus();
        // set gratuity note
        selectedPayment.setGratuityNote(noteEdit.getText().toString());
        // No check can fail here, so confirm always goes on to the listener and then closes the
        // dialog.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by view id; each preset button goes through applyPercentage with
        // its configured value, and the no-tip button applies 0.
        switch (v.getId()) {
            case R.id.btnConfirm:
                confirm();
                break;
            case R.id.btnCancel:
                dismiss();
                break;
            case R.id.btnNoTip:
                applyPercentage(0);
                break;
            case R.id.btnTenTip:
                applyPercentage(tenPercent);
                break;
            case R.id.btnFifteenTip:
                applyPercentage(fifteenPercent);
                break;
            case R.id.btnTwentyTip:
                applyPercentage(twentyPercent);
                break;
        }
    }

    private static class PaymentViewHolder extends RecyclerView.ViewHolder {

        public final TextView nameView;
        public final TextView amountView;
        public final LinearLayout rowLayout;

        public PaymentViewHolder(View view) {
            super(view);
            this.nameView = view.findViewById(R.id.tvName);
            this.amountView = view.findViewById(R.id.tvAmount);
            this.rowLayout = view.findViewById(R.id.layout);
        }
    }

    private class PaymentAdapter extends RecyclerView.Adapter<PaymentViewHolder> {

        private final List<OrderPayment> payments;

        public PaymentAdapter(List<OrderPayment> payments) {
            this.payments = payments;
        }

        @Override
        public void onBindViewHolder(PaymentViewHolder holder, int position) {
            OrderPayment payment = payments.get(position);
            // Rows are matched to the selection by payment id, and the selected row gets the
            // highlight colour while all others are cleared.
            if(payment.getId()==selectedPayment.getId()){
                holder.rowLayout.setBackgroundColor(resources.getColor(R.color.item_selected));
            }else{
                holder.rowLayout.setBackgroundColor(resources.getColor(R.color.transparent));
            }
            String paymentMethod = payment.getPaymentMethodName();
            // When the payment has last-four digits, they are appended to the method name after a
            // hyphen.
            if (!TextUtils.isEmpty(payment.getAcntLast4())) {
                paymentMethod = paymentMethod + "-" + payment.getAcntLast4();
            }
            holder.nameView.setText(paymentMethod);
            holder.amountView.setText(currencyFormat.format(payment.getAmount()));
        }

        @Override
        public PaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dialog_payment_gratuity, parent, false);
            PaymentViewHolder holder = new PaymentViewHolder(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The note field is shared between payments, so its text is saved onto the
                    // outgoing payment before the selection moves; notifyDataSetChanged then
                    // redraws the highlight, and showPayment loads the new payment's values.
                    selectedPayment.setGratuityNote(noteEdit.getText().toString());
                    selectedPayment = payments.get(holder.getAdapterPosition());
                    notifyDataSetChanged();
                    showPayment(selectedPayment);
                }
            });
            return holder;
        }


        @Override
        public int getItemCount() {
            return payments.size();
        }
    }
}
