package app.dialog;

import android.content.Context;

import com.dormevo.pos.bean.OrderPayment;

import app.common.ChoiceDialogs;

/**
 * GratuityDialog2 for callers that take the edited payment from the listener: the payment, whose
 * gratuity the dialog changed in place, is passed on.
 */
public class TipAdjustDialog extends GratuityDialog2 {

    private final OrderPayment payment;

    public TipAdjustDialog(Context context, OrderPayment payment) {
        super(context, payment);
        this.payment = payment;
    }

    @Override
    public void setChoiceListener(final ChoiceDialogs.ChoiceListener listener) {
        super.setChoiceListener(listener == null ? null : new ChoiceDialogs.ChoiceListener<Object>() {
            @Override
            public void onResult(Object result) {
                listener.onChoice(payment);
            }
        });
    }
}
