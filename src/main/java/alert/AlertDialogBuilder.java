package alert;

import android.content.Context;

import dialog.MessageDialog;

/**
 * The message dialog as the alert screens name it: a message with OK, and Cancel when
 * setSingleButton(false) is called; OK runs the confirm listener.
 */
public class AlertDialogBuilder extends MessageDialog {

    public AlertDialogBuilder(Context context) {
        super(context);
    }

    public void setConfirmListener(MessageDialog.ConfirmCallback listener) {
        setConfirmCallback(listener);
    }

    /**
     * The OK button runs the listener.
     */
    public void setPositiveButton(MessageDialog.ConfirmCallback listener) {
        setConfirmCallback(listener);
    }

    public interface ConfirmListener extends MessageDialog.ConfirmCallback {
        @Override
        void onConfirm();
    }

    public interface OnConfirmListener extends ConfirmListener {
    }
}
