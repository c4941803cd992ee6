package dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dormevo.restpos.st.R;

import ui.ChoiceDialog;

/**
 * Shows a message with an OK button. OK runs the confirm callback, then closes the dialog. With
 * setSingleButton(false) a Cancel button is shown too, which only closes it.
 */
public class MessageDialog extends ChoiceDialog implements View.OnClickListener {

    protected final TextView messageView;
    protected final Button confirmButton;
    protected final Button cancelButton;
    private ConfirmCallback confirmCallback;

    public MessageDialog(Context context) {
        super(context, R.layout.dialog_common_message);
        messageView = findViewById(R.id.tvDialogMessage);
        confirmButton = findViewById(R.id.btnConfirm);
        cancelButton = findViewById(R.id.btnCancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        setSingleButton(true);
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            onConfirmClicked();
        } else if (v == cancelButton) {
            onCancelClicked();
        }
        dismiss();
    }

    /**
     * Called when OK is tapped, before the dialog closes.
     */
    protected void onConfirmClicked() {
        if (confirmCallback != null) {
            confirmCallback.onConfirm();
        }
    }

    /**
     * Called when Cancel is tapped, before the dialog closes.
     */
    protected void onCancelClicked() {
    }

    /**
     * @param single true shows only the OK button
     */
    public void setSingleButton(boolean single) {
        cancelButton.setVisibility(single ? View.GONE : View.VISIBLE);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setMessage(int messageId) {
        messageView.setText(messageId);
    }

    public void setMessageText(CharSequence message) {
        setMessage(message);
    }

    public void setMessageText(int messageId) {
        setMessage(messageId);
    }

    public void setText(CharSequence message) {
        setMessage(message);
    }

    public void setText(int messageId) {
        setMessage(messageId);
    }

    public void setContent(CharSequence message) {
        setMessage(message);
    }

    public void setContent(int messageId) {
        setMessage(messageId);
    }

    public void showMessage(CharSequence message) {
        setMessage(message);
    }

    public void showMessage(int messageId) {
        setMessage(messageId);
    }

    public void setMessageId(int messageId) {
        setMessage(messageId);
    }

    public void setMessageRes(int messageId) {
        setMessage(messageId);
    }

    public void setMessageResource(int messageId) {
        setMessage(messageId);
    }

    public void setTitleRes(int titleId) {
        setTitle(titleId);
    }

    public void setTitleResource(int titleId) {
        setTitle(titleId);
    }

    public void setConfirmCallback(ConfirmCallback callback) {
        this.confirmCallback = callback;
    }

    /**
     * For a method reference or lambda, which the two-named callback cannot take.
     */
    public void setConfirmCallback(final Runnable callback) {
        this.confirmCallback = callback == null ? null : new ConfirmCallback() {
            @Override
            public void onConfirm() {
                callback.run();
            }
        };
    }

    public void setCallback(ConfirmCallback callback) {
        setConfirmCallback(callback);
    }

    public void setOnConfirmListener(ConfirmCallback callback) {
        setConfirmCallback(callback);
    }

    public void showDialog() {
        show();
    }

    public void display() {
        show();
    }

    /**
     * Run when OK is tapped. Callers override one of the two methods.
     */
    public interface ConfirmCallback {
        default void onConfirm() {
            onConfirmed();
        }

        default void onConfirmed() {
            if (Relay.enter(this)) {
                try {
                    onConfirm();
                } finally {
                    Relay.exit(this);
                }
            }
        }
    }
}
