package dialog;

import android.content.Context;

/**
 * Asks before leaving a screen with unsaved input: the message with Cancel and OK; OK runs the
 * listener.
 */
public class ConfirmExitDialog extends ConfirmDialog {

    public ConfirmExitDialog(Context context) {
        super(context);
    }

    public interface ConfirmExitDialogListener extends ConfirmDialog.ConfirmListener {
    }
}
