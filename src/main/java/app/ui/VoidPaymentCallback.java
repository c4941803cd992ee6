/*
 * Deferred step of VoidPaymentListener: once the terminal request succeeds, it voids the stored
 * payment on the listener's order through presenter.voidOrderPayment.
 */
package app.ui;

import com.dormevo.pos.bean.OrderPayment;

class VoidPaymentCallback implements ReceiptDetailFragment.PaymentCallback2 {

    final VoidPaymentListener listener;
    final OrderPayment payment;

    VoidPaymentCallback(VoidPaymentListener listener, OrderPayment payment) {
        this.listener = listener;
        this.payment = payment;
    }

    @Override
    public void onComplete() {
        listener.presenter.voidOrderPayment(listener.order, payment);
    }
}
