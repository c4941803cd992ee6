/*
 * Turns the message dialog into an OK/Cancel question with a separate listener for each button.
 * MessageDialog's click handler calls onConfirmClicked or onCancelClicked and then dismisses, so
 * neither listener has to close the dialog. The several setter names all write the same two
 * fields, so the last one called wins.
 */
package dialog;

import android.content.Context;

/**
 * Asks the user to confirm: a message with Cancel and OK. OK runs the confirm listener, Cancel the
 * cancel listener; both close the dialog.
 */
public class ConfirmDialog extends MessageDialog {

    private ConfirmListener confirmListener;
    private CancelListener cancelListener;

    public ConfirmDialog(Context context) {
        super(context);
        // The parent constructor hides Cancel, and this call shows it again, so it has to come
        // after super.
        setSingleButton(false);
    }

    @Override
    protected void onConfirmClicked() {
        // Runs the parent's ConfirmCallback, if one is set, before the ConfirmListener; both can
        // be set at once.
        super.onConfirmClicked();
        if (confirmListener != null) {
            confirmListener.onConfirm();
        }
    }

    @Override
    protected void onCancelClicked() {
        // Without a listener, Cancel only closes the dialog.
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    public void setConfirmListener(ConfirmListener listener) {
        this.confirmListener = listener;
    }

    public void setOnConfirmListener(ConfirmListener listener) {
        setConfirmListener(listener);
    }

    public void setListener(ConfirmListener listener) {
        setConfirmListener(listener);
    }

    public void setCancelListener(CancelListener listener) {
        this.cancelListener = listener;
    }

    public void setOnCancelListener(CancelListener listener) {
        setCancelListener(listener);
    }

    /**
     * Shows the text as the dialog's title line.
     */
    public void setConfirmTitle(CharSequence title) {
        setTitle(title);
    }

    public void setConfirmTitle(int titleId) {
        setTitle(titleId);
    }

    /**
     * Text of the OK button.
     */
    public void setConfirmText(CharSequence text) {
        confirmButton.setText(text);
    }

    public void setConfirmText(int textId) {
        confirmButton.setText(textId);
    }

    public interface ConfirmListener {
        void onConfirm();
    }

    public interface OnConfirmListener extends ConfirmListener {
    }

    public interface ConfirmDialogListener extends ConfirmListener {
    }

    public interface CancelListener {
        void onCancel();
    }
}
