/*
 * Deferred step of CancelOrderListener: when the terminal request succeeds, it hands the
 * fragment's order to presenter.cancelOrder.
 */
package app.ui;

class CancelPaymentCallback implements ReceiptDetailFragment.PaymentCallback2 {

    final CancelOrderListener listener;

    CancelPaymentCallback(CancelOrderListener listener) {
        this.listener = listener;
    }

    @Override
    public void onComplete() {
        listener.presenter.cancelOrder(listener.fragment.getOrder());
    }
}
