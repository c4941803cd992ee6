package dialog;

import ui.ChoiceDialog;

/**
 * Listeners of the text input dialogs (reasons, notes).
 */
public final class InputDialog {

    private InputDialog() {
    }

    /**
     * Gets the entered text (onResult).
     */
    public interface InputDialogListener<T> extends ChoiceDialog.ChoiceListener<T> {
    }

    /**
     * Gets the entered text (onResult).
     */
    public interface ResultListener<T> extends ChoiceDialog.ChoiceListener<T> {
    }
}
