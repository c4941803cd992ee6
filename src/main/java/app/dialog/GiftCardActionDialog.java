/*
 * Adapts the gift card issue dialog to an OnActionListener. The card, its log and its cash entry
 * pass through unchanged.
 */
package app.dialog;

import android.content.Context;

import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.GiftCardLog;

import java.util.List;

/**
 * GiftCardCashDialog under the name and listener the plain payment screen uses.
 */
public class GiftCardActionDialog extends GiftCardCashDialog {

    public GiftCardActionDialog(Context context, GiftCard giftCard, List<GiftCard> cards, long closeOutId) {
        super(context, giftCard, cards, closeOutId);
    }

    /**
     * Replaces any result listener set earlier. The given listener must not be null, since it is
     * called without a check.
     */
    public void setOnActionListener(final OnActionListener listener) {
        setResultListener(new ResultListener() {
            @Override
            public void onResult(GiftCard giftCard, GiftCardLog giftCardLog, CashInOut cashInOut) {
                listener.onAction(giftCard, giftCardLog, cashInOut);
            }
        });
    }

    public interface OnActionListener {
        void onAction(GiftCard giftCard, GiftCardLog giftCardLog, CashInOut cashInOut);
    }
}
