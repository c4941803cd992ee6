/*
 * Creates a gift card from a user-entered number, prefilled with a random eight-character
 * suggestion. On confirm, validation fills a single reused card object with the number, creation
 * time, zero balance, operator account and note. It then rejects the card if the existing list
 * already contains an equal one. Only a card that passes reaches the choice listener before the
 * dialog closes.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dormevo.pos.bean.GiftCard;
import com.dormevo.restpos.st.R;

import app.util.DateTimeUtil;

import java.security.SecureRandom;
import java.util.List;
import java.util.Random;

/**
 * Dialog that lets the user create a gift card entry by specifying the card number.
 * Generates a random card number as default.
 */
public class NewGiftCardDialog extends BaseDialog implements View.OnClickListener {
    private Button confirmButton;
    private Button cancelButton;
    private List<GiftCard> cards;
    private EditText cardNumberField;
    private EditText noteField;
    /**
     * One instance is reused across confirm attempts; each validation overwrites its fields.
     */
    private GiftCard newCard;

    public NewGiftCardDialog(Context context, List<GiftCard> cards) {
        super(context, R.layout.dialog_gift_card_new);
        this.cards = cards;
        newCard = new GiftCard();
        cardNumberField = (EditText) findViewById(R.id.etCardNumber);
        noteField = (EditText) findViewById(R.id.etNote);
        confirmButton = (Button) findViewById(R.id.btnConfirm);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        cardNumberField.setText(generateCardNumber());
    }

    // Random 8-character card number from the allowed characters
    private String generateCardNumber() {
        String source = context.getString(R.string.digitsNumLetter1);
        // Each position is drawn independently and uniformly over the resource string's indices,
        // so a character repeated in that string is picked more often; nextInt needs a positive
        // bound, so the string must not be empty.
        Random rand = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        int length = 8;
        for (int i = 0; i < length; i++) {
            sb.append(source.charAt(rand.nextInt(source.length())));
        }
        return sb.toString();
    }

    private void saveCard() {
        if (choiceListener != null) {
            choiceListener.onChoice(newCard);
        }
    }

    private boolean validateInput() {
        String cardNumber = cardNumberField.getText().toString();
        if (TextUtils.isEmpty(cardNumber)) {
            cardNumberField.setError(resources.getString(R.string.errorEmpty));
            return false;
        }

        // Fields are filled before the duplicate check because contains compares through
        // GiftCard's equals, so the comparison sees the entered values.
        newCard.setCardNumber(cardNumber);
        newCard.setCreateTime(DateTimeUtil.getCurrentTime());
        newCard.setBalance(0.0);
        newCard.setOperator(posApp.getCurrentUser().getAccount());
        newCard.setNote(noteField.getText().toString());

        // A rejected duplicate leaves newCard holding this input; the next confirm overwrites it
        // again.
        if (cards.contains(newCard)) {
            cardNumberField.setError(resources.getString(R.string.errExistGiftCard));
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            if (validateInput()) {
                saveCard();
                // On failed validation the dialog stays open so the user can correct the number.
                dismiss();
            }
        } else if (v == cancelButton) {
            dismiss();
        }
    }
}
