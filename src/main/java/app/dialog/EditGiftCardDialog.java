/*
 * Asks for a gift card number, looks it up in the supplied card list and reports the result to a
 * listener on confirm. Validation either picks the matching existing card or, when the permission
 * check passes, builds a new zero-balance card with that number. The found flag and the chosen
 * card are kept in fields so the confirm handler can pass both on.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dormevo.pos.bean.GiftCard;
import com.dormevo.restpos.st.R;

import java.util.List;

/**
 * Gift card data editor dialog.
 */
public class EditGiftCardDialog extends BaseDialog implements View.OnClickListener {

    private Button confirmButton;
    private Button cancelButton;
    private EditText valueField;
    private GiftCardEditListener listener;
    private List<GiftCard> cards;
    /**
     * Set when validation finds a card whose number equals the input.
     */
    private boolean found = false;
    private GiftCard giftCard;

    public EditGiftCardDialog(Context context, List<GiftCard> cards) {
        super(context, R.layout.dialog_edit_gift_card);
        this.cards = cards;
        confirmButton = (Button) findViewById(R.id.btnConfirm);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        valueField = (EditText) findViewById(R.id.fieldValue);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Returns false and marks the field with an error on empty input, or on an unknown number when
     * the permission check fails; otherwise leaves giftCard pointing at the card to report.
     */
    private boolean validateInput() {
        String cardNumber = valueField.getText().toString();
        if (TextUtils.isEmpty(cardNumber)) {
            valueField.setError(resources.getString(R.string.errorEmpty));
            return false;
        }
        // The loop does not stop at the first match, so if several cards share a number the last
        // one is kept.
        for (GiftCard g : cards) {
            if (g.getCardNumber().equals(cardNumber)) {
                giftCard = g;
                found = true;
            }
        }
        // Without this permission only existing cards may be used
        if (!posApp.hasPermission(1028, 1) && !found) {
            valueField.setError(resources.getString(R.string.errGiftCardNotFound));
            return false;
        }
        // New cards start with a zero balance and only the entered number set.
        if (!found) {
            giftCard = new GiftCard();
            giftCard.setCardNumber(cardNumber);
            giftCard.setBalance(0.0);
        }
        return true;
    }

    public void setListener(GiftCardEditListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            if (validateInput()) {
                if (listener != null) {
                    // found is autoboxed to a Boolean because the listener takes Object
                    // parameters.
                    listener.onEdit(found, giftCard);
                }
                dismiss();
            }
        } else if (v == cancelButton) {
            dismiss();
        }
    }

    public interface GiftCardEditListener {
        void onEdit(Object found, Object value);
    }
}
