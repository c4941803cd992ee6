/*
 * Displays three amounts that the caller has already worked out and lets the user finish or print.
 * The constructor formats the amounts and shows the print button only when printOption is true.
 * Confirm and print each go to their own optional listener, set through separate setters before
 * the user taps.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dormevo.restpos.st.R;

/**
 * Shows the change to give back after a full payment: the amount charged, the amount tendered
 * and the change. With printing on request, a print button prints the receipt first.
 */
public class PaymentChangeDialog extends BaseDialog implements View.OnClickListener {

    private final Button confirmButton;
    private final Button printButton;
    private ConfirmListener confirmListener;
    private PrintListener printListener;

    public PaymentChangeDialog(Context context, double amount, double paidAmount, double changeAmount,
                               boolean printOption) {
        super(context, R.layout.dialog_payment_change);
        setTitle(R.string.lbChange);
        TextView amountText = findViewById(R.id.tvAmount);
        TextView paidText = findViewById(R.id.tvPaid);
        TextView changeText = findViewById(R.id.tvChange);
        // All three values are only formatted with currencyFormatter. The change is not recomputed
        // here, so it shows exactly what the caller passed.
        amountText.setText(currencyFormatter.format(amount));
        paidText.setText(currencyFormatter.format(paidAmount));
        changeText.setText(currencyFormatter.format(changeAmount));

        confirmButton = findViewById(R.id.btnConfirm);
        printButton = findViewById(R.id.btnPrint);
        confirmButton.setOnClickListener(this);
        printButton.setOnClickListener(this);
        printButton.setVisibility(printOption ? View.VISIBLE : View.GONE);
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setPrintListener(PrintListener printListener) {
        this.printListener = printListener;
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            // With a confirm listener set, the dialog does not dismiss itself, so that listener is
            // responsible for closing it. Without one, confirm simply closes the dialog.
            if (confirmListener != null) {
                confirmListener.onConfirm();
            } else {
                dismiss();
            }
        } else if (v == printButton) {
            if (printListener != null) {
                printListener.onPrint();
            }
            // Print always closes the dialog, with or without a listener. The confirm listener is
            // not called on this path.
            dismiss();
        }
    }

    public interface ConfirmListener {
        void onConfirm();
    }

    public interface PrintListener {
        void onPrint();
    }
}
