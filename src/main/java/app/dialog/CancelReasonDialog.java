package app.dialog;

import android.content.Context;

import com.dormevo.pos.bean.Note;

import java.util.List;

import app.common.ChoiceDialogs;

/**
 * Asks the reason an order is cancelled: typed in, or taken from one of the cancel notes. The
 * reason goes to the result listener (setOnResultListener and the other choice-dialog setters) or
 * to an OnReasonListener.
 */
public class CancelReasonDialog extends VoidReasonDialog2 {

    public CancelReasonDialog(Context context, String reason, List<Note> notes) {
        super(context, reason, notes);
    }

    @Override
    public void setChoiceListener(final ChoiceDialogs.ChoiceListener choiceListener) {
        super.setChoiceListener(choiceListener);
        setListener(choiceListener == null ? null : new VoidReasonDialog2.OnReasonListener() {
            @Override
            public void onReasonSelected(String reason) {
                choiceListener.onResult(reason);
            }
        });
    }

    public void setOnReasonListener(final OnReasonListener reasonListener) {
        setListener(reasonListener == null ? null : new VoidReasonDialog2.OnReasonListener() {
            @Override
            public void onReasonSelected(String reason) {
                reasonListener.onReason(reason);
            }
        });
    }

    public interface OnReasonListener {
        void onReason(String reason);
    }
}
