/*
 * Looks up a typed gift card number in a list supplied by the caller and tells the listener
 * whether a card was found, along with the card. When no card matches, a setting decides the
 * outcome. Either an error is shown, or the dialog returns a new card with that number and a zero
 * balance.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dormevo.pos.bean.GiftCard;
import com.dormevo.restpos.st.R;

import java.util.List;

public class GiftCardSearchDialog extends AppDialog {

  private final List<GiftCard> cards;
  private final EditText numberInput;
  private GiftCard foundCard;
  private GiftCardListener cardListener;
  private boolean cardFound = false;

  public GiftCardSearchDialog(Context context, List<GiftCard> cardList) {
    super(context, R.layout.dialog_op_find_gift_card);
    cards = cardList;
    numberInput = findViewById(R.id.etNum);
  }

  private boolean findCard() {
    String cardNumber = numberInput.getText().toString();
    if (TextUtils.isEmpty(cardNumber)) {
      numberInput.setError(resources.getString(R.string.errorEmpty));
      return false;
    }

    // Matching uses exact string equality, and the first card with that number wins because of the
    // break.
    for (GiftCard card : cards) {
      if (card.getCardNumber().equals(cardNumber)) {
        foundCard = card;
        cardFound = true;
        break;
      }
    }

    // When this setting is off, an unmatched number is rejected here. When it is on, control falls
    // through to the code below, which creates a new card.
    if (!appSettings.isEnabled(1028, 1)) {
      // if the entered gift card cannot be found, shows error
      if (!cardFound) {
        numberInput.setError(resources.getString(R.string.errorGiftCardNotFound));
        return false;
      }
    }

    if (!cardFound) {
      // Create a card object with 0 balance.
      foundCard = new GiftCard();
      foundCard.setCardNumber(cardNumber);
      foundCard.setBalance(0);
    }
    return true;
  }

  public void setListener(GiftCardListener listener) {
    this.cardListener = listener;
  }

  @Override
  public void onClick(View view) {
    // findCard runs only for the save button. After a successful lookup the dialog closes whether
    // or not a listener is set.
    if (view == saveButton && findCard()) {
      if (cardListener != null) {
        cardListener.onResult(cardFound, foundCard);
      }
      dismiss();
    }
    super.onClick(view);
  }

  public interface GiftCardListener {
    void onResult(boolean cardFound, GiftCard card);
  }
}
