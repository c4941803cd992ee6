package com.dormevo.restpos.fragment;

import app.dialog.SelectDialog;
import app.presenter.ReceiptExporter;
import app.pos.core.OrderItemHelper;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.PaymentGateway;

class VoidPaymentListener implements SelectDialog.OnItemSelectListener<OrderPayment> {
    final ReceiptExporter exporter;
    final Order order;
    final ReceiptDetailFragment fragment;

    VoidPaymentListener(ReceiptDetailFragment fragment, ReceiptExporter exporter, Order order) {
        this.fragment = fragment;
        this.exporter = exporter;
        this.order = order;
    }

    @Override
    public void onItemSelected(OrderPayment payment) {
        OrderPayment cardPayment = OrderItemHelper.findCardPayment(payment);
        if (cardPayment == null) {
            exporter.voidPayment(order, payment);
        } else {
            PaymentGateway gateway = OrderItemHelper.findPaymentGateway(fragment.posApp.getDataHelper(), cardPayment.getPaymentGatewayId());
            if (gateway == null) {
                exporter.voidPayment(order, payment);
            } else if (gateway.getType() == 1) {
                VoidPaymentCallback callback = new VoidPaymentCallback(this, payment);
                fragment.sendCardVoid(cardPayment, gateway, callback);
            }
        }
    }
}
