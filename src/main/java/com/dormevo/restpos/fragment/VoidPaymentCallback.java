package com.dormevo.restpos.fragment;

import com.dormevo.pos.bean.OrderPayment;

class VoidPaymentCallback implements ReceiptDetailFragment.TerminalCallback {
    final VoidPaymentListener listener;
    final OrderPayment payment;

    VoidPaymentCallback(VoidPaymentListener listener, OrderPayment payment) {
        this.listener = listener;
        this.payment = payment;
    }

    @Override
    public void onComplete() {
        listener.exporter.voidPayment(listener.order, payment);
    }
}
