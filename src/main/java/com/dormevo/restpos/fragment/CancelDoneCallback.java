/*
 * Once the terminal reports a void that did not fail, saves the fragment's order, already stamped
 * by CancelOrderListener, through that listener's exporter.
 */
package com.dormevo.restpos.fragment;

class CancelDoneCallback implements ReceiptDetailFragment.TerminalCallback {
    final CancelOrderListener listener;

    CancelDoneCallback(CancelOrderListener listener) {
        this.listener = listener;
    }

    @Override
    public void onComplete() {
        listener.exporter.saveOrder(listener.fragment.order);
    }
}
