package app.dialog;

import android.content.Context;

import com.dormevo.pos.bean.OrderPayment;

import java.util.List;

/**
 * VoidPaymentDialog under the name and listener the plain payment screen uses: the payment picked
 * (and confirmed) is handed on to be undone.
 */
public class PaymentListDialog extends VoidPaymentDialog {

    public PaymentListDialog(Context context, List<OrderPayment> payments) {
        super(context, payments);
    }

    public void setOnPaymentSelectedListener(final PaymentSelectedListener listener) {
        setListener(new PaymentVoidListener() {
            @Override
            public void onPaymentVoided(OrderPayment payment) {
                listener.onPaymentSelected(payment);
            }
        });
    }

    public interface PaymentSelectedListener {
        void onPaymentSelected(OrderPayment payment);
    }
}
