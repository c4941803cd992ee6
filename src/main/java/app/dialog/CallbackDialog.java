package app.dialog;

import android.content.Context;

/**
 * A dialog that can hand a value or an action back to its caller
 * through the listeners set on it.
 */
public class CallbackDialog extends BaseDialog {

    public interface ValueListener<T> {
        void onValue(T value);
    }
    public interface ActionListener {
        void onAction();
    }

    public ActionListener actionListener;

    public ValueListener valueListener;

    /**
     * Package-private, so only classes in app.dialog can construct it directly.
     */
    CallbackDialog(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Raw type, so the value passed to onValue is not type-checked.
     */
    public void setValueListener(ValueListener listener) {
        this.valueListener = listener;
    }

}
