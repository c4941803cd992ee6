/*
 * Handles the payment picked in the void-payment dialog. A payment that asOnlinePayment maps to
 * null, or whose gateway is not found enabled, is voided through the presenter at once. For a type
 * 1 gateway, the fragment's terminal request runs first and VoidPaymentCallback voids the payment
 * afterwards.
 */
package app.ui;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.PaymentGateway;

import app.dialog.VoidPaymentDialog;
import app.pos.core.OrderItemHelper;
import app.presenter.ReceiptListPresenter;

class VoidPaymentListener implements VoidPaymentDialog.PaymentVoidListener {

    final ReceiptDetailFragment fragment;
    final ReceiptListPresenter presenter;
    final Order order;

    VoidPaymentListener(ReceiptDetailFragment fragment, ReceiptListPresenter presenter, Order order) {
        this.fragment = fragment;
        this.presenter = presenter;
        this.order = order;
    }

    @Override
    public void onPaymentVoided(OrderPayment orderPayment) {
        OrderPayment onlinePayment = OrderItemHelper.asOnlinePayment(orderPayment);
        // if not a gateway payment, void the payment directly
        if (onlinePayment == null) {
            presenter.voidOrderPayment(order, orderPayment);

        } else {

            // get payment gateway information
            PaymentGateway paymentGateway = OrderItemHelper.findEnabledGateway(fragment.session.getGateways(),
                    onlinePayment.getPaymentGatewayId());
            // A gateway that is gone or disabled is not called; the payment is voided straight away.
            if (paymentGateway == null) {
                presenter.voidOrderPayment(order, orderPayment);
                return;
            }

            switch (paymentGateway.getType()) {
                case 1:
                    // The callback keeps the payment as the dialog gave it, while the terminal
                    // request uses the object returned by asOnlinePayment.
                    ReceiptDetailFragment.PaymentCallback2 callback = new VoidPaymentCallback(this, orderPayment);
                    fragment.runTipAdjustment( onlinePayment, paymentGateway, callback);
                    break;

                // Other gateway types leave the payment untouched, with no terminal call and no
                // presenter call.
                default:
                    break;

            }
        }
    }
}
