/*
 * Shows a confirmation for a given gift card along with a note field. On confirm it stamps the
 * card with the current time, the current user's account and the note, then hands it to the choice
 * listener.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dormevo.pos.bean.GiftCard;
import com.dormevo.restpos.st.R;

import app.util.DateTimeUtil;

/**
 * Dialog which contains a confirmation message, a note field and two action buttons.
 */
public class GiftCardConfirmDialog extends BaseDialog implements View.OnClickListener {
    private EditText noteField;
    private GiftCard giftCard;
    private Button confirmButton;
    private Button cancelButton;

    public GiftCardConfirmDialog(Context context, GiftCard giftCard) {
        super(context, R.layout.dialog_gift_card_confirm);
        this.giftCard = giftCard;
        confirmButton = (Button) findViewById(R.id.btnConfirm);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        noteField = (EditText) findViewById(R.id.edtNote);
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            // The card is stamped only when a listener exists, so without one the confirm button
            // just closes the dialog.
            if (choiceListener != null) {
                giftCard.setCreateTime(DateTimeUtil.getCurrentTime());
                giftCard.setOperator(posApp.getCurrentUser().getAccount());
                giftCard.setNote(noteField.getText().toString());
                choiceListener.onChoice(giftCard);
            }
        }
        // Either button closes the dialog, after any listener callback has run.
        dismiss();
    }
}
