/*
 * Receives the reason chosen in the cancel-order dialog and stamps the fragment's own order as
 * cancelled by the given user. It then recomputes the order's amount. Next it either cancels the
 * order through the presenter at once, or, for a type 1 gateway payment, first runs the fragment's
 * terminal request and leaves the cancel to CancelPaymentCallback.
 */
package app.ui;

import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.pos.bean.User;

import app.dialog.VoidReasonDialog2;
import app.pos.core.ItemPriceUpdater;
import app.pos.core.OrderItemHelper;
import app.presenter.ReceiptListPresenter;
import app.util.DateTimeUtil;

class CancelOrderListener implements VoidReasonDialog2.OnReasonListener {

    final ReceiptDetailFragment fragment;
    final User user;
    final ReceiptListPresenter presenter;

    CancelOrderListener(ReceiptDetailFragment fragment, User user,
                        ReceiptListPresenter presenter) {
        this.fragment = fragment;
        this.user = user;
        this.presenter = presenter;
    }

    @Override
    public void onReasonSelected(String reason) {
        // All five setters run before any branch below, so the order carries the cancel details
        // whether or not the presenter is called.
        fragment.getOrder().setEndTime(DateTimeUtil.now());
        fragment.getOrder().setCancelPerson(user.getAccount());
        fragment.getOrder().setCancelReason(reason);
        fragment.getOrder().setCashierName(user.getAccount());
        fragment.getOrder().setStatus(2);

        // recalculate order amount
        ItemPriceUpdater.updatePrices(fragment.getOrder(), fragment.getOrder().getOrderItems());

        // Reads the subtotal after updatePrices has run, so the amount becomes the recalculated
        // subtotal.
        fragment.getOrder().setAmount(fragment.getOrder().getSubTotal());

        // Only the first payment is checked, because the void button leads here when the order has
        // exactly one payment; an empty list would make get(0) throw IndexOutOfBoundsException.
        OrderPayment orderPayment = OrderItemHelper.asOnlinePayment(fragment.getOrder().getOrderPayments().get(0));
        // if not a gateway payment, cancel the order directly
        if (orderPayment == null) {
            presenter.cancelOrder(fragment.getOrder());
        } else {

            // get payment gateway information
            PaymentGateway paymentGateway = OrderItemHelper.findEnabledGateway(fragment.session
                            .getGateways(),
                    orderPayment.getPaymentGatewayId());
            // A gateway that is gone or disabled is not called; the order is cancelled straight away.
            if (paymentGateway == null) {
                presenter.cancelOrder(fragment.getOrder());
                return;
            }

            switch (paymentGateway.getType()) {
                case 1:
                    // Cancelling waits for the terminal: CancelPaymentCallback calls cancelOrder
                    // only for a response that is neither completed nor Failed.
                    ReceiptDetailFragment.PaymentCallback2 callback = new CancelPaymentCallback(this);
                    fragment.runTipAdjustment( orderPayment, paymentGateway, callback);
                    break;
                // Any other gateway type makes no terminal call and no cancelOrder call.
                default:
                    break;
            }


        }
    }
}
