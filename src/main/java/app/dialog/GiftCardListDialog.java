package app.dialog;

import android.content.Context;

import com.dormevo.pos.bean.GiftCard;

import java.util.List;

/**
 * GiftCardSearchDialog under the name and listener the plain payment screen uses: the listener
 * learns whether the number typed belongs to a stored card, and gets that card (or a new card with
 * that number and no balance).
 */
public class GiftCardListDialog extends GiftCardSearchDialog {

    public GiftCardListDialog(Context context, List<GiftCard> cards) {
        super(context, cards);
    }

    public void setOnGiftCardSelectedListener(final OnGiftCardSelectedListener listener) {
        setListener(new GiftCardListener() {
            @Override
            public void onResult(boolean cardFound, GiftCard card) {
                listener.onSelected(cardFound, card);
            }
        });
    }

    public interface OnGiftCardSelectedListener {
        void onSelected(boolean cardFound, GiftCard card);
    }
}
