package app.dialog;

import android.content.Context;

import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.Order;

/**
 * GiftCardPayDialog under the name and listeners the plain payment screen uses: a payment from
 * the card (its log and the order payment), or a top-up of the card.
 */
public class GiftCardDialog extends GiftCardPayDialog {

    public GiftCardDialog(Context context, Order order, GiftCard giftCard) {
        super(context, order, giftCard);
    }

    public void setOnLogAddedListener(final OnLogAddedListener listener) {
        setPaidListener(new OnPaymentListener() {
            @Override
            public void onPaid(Object giftCardLog, Object payment) {
                listener.onLogAdded(giftCardLog, payment);
            }
        });
    }

    public void setOnTopUpListener(final OnTopUpListener listener) {
        setTopUpListener(new GiftCardPayDialog.OnTopUpListener() {
            @Override
            public void onTopUp(GiftCard giftCard) {
                listener.onTopUp(giftCard);
            }
        });
    }

    public interface OnLogAddedListener {
        void onLogAdded(Object giftCardLog, Object payment);
    }

    public interface OnTopUpListener {
        void onTopUp(GiftCard giftCard);
    }
}
