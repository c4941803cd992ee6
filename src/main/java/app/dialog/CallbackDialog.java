package app.dialog;

import ui.ChoiceDialog;

/**
 * Listeners of the editing dialogs: the edited value and the delete action.
 */
public final class CallbackDialog {

    private CallbackDialog() {
    }

    /**
     * Gets the edited value (onValue).
     */
    public interface ValueListener<T> extends ChoiceDialog.ChoiceListener<T> {
    }

    /**
     * Run by the delete button.
     */
    public interface ActionListener extends ChoiceDialog.ActionCallback {
    }
}
