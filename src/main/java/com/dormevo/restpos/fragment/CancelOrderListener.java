/*
 * Completes the cancel-order dialog by stamping the fragment's order with the logged-in user's
 * account, the entered reason and status 2, then recalculating it. It then saves the order at
 * once, or, when the first payment is on a gateway of type 1, saves it only after a terminal void
 * succeeds.
 */
package com.dormevo.restpos.fragment;

import dialog.InputDialog.ResultListener;
import app.presenter.ReceiptExporter;
import app.pos.core.OrderItemHelper;
import app.settings.OrderUtils;

import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.pos.bean.User;

class CancelOrderListener implements ResultListener<String> {
    final ReceiptExporter exporter;
    final User user;
    final ReceiptDetailFragment fragment;

    CancelOrderListener(ReceiptDetailFragment fragment, User user, ReceiptExporter exporter) {
        this.fragment = fragment;
        this.user = user;
        this.exporter = exporter;
    }

    @Override
    public void onResult(String notes) {
        fragment.order.setCancelPerson(user.getAccount());
        fragment.order.setCancelReason(notes);
        fragment.order.setCashierName(user.getAccount());
        fragment.order.setStatus(2);

        // Recalculation runs before setAmount so that the amount takes the freshly computed
        // subtotal.
        OrderUtils.recalculate(fragment.order, fragment.order.getOrderItems());
        fragment.order.setAmount(fragment.order.getSubTotal());

        // Only the first payment is checked; the fragment installs this listener only when its
        // payment list holds exactly one entry.
        OrderPayment payment = OrderItemHelper.findCardPayment(fragment.order.getOrderPayments().get(0));
        if (payment == null) {
            exporter.saveOrder(fragment.order);
        } else {
            PaymentGateway gateway = OrderItemHelper.findPaymentGateway(fragment.posApp.getDataHelper(), payment.getPaymentGatewayId());
            if (gateway == null) {
                exporter.saveOrder(fragment.order);
            } else if (gateway.getType() == 1) {
                CancelDoneCallback callback = new CancelDoneCallback(this);
                fragment.sendCardVoid(payment, gateway, callback);
            }
        }
    }
}
