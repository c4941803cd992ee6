package app.dialog;

/**
 * The payment dialog of the take-order screens, passed with the calculated payment to the
 * screen's onPaymentCalculated.
 */
public class PaymentDialog {
}
