package dialog;

import ui.ChoiceDialog;

/**
 * Listeners of the single-choice dialogs.
 */
public final class DialogCallbacks {

    private DialogCallbacks() {
    }

    /**
     * Gets the position of the chosen item.
     */
    public interface SelectionListener<T> extends ChoiceDialog.ChoiceListener<T> {
    }

    /**
     * Gets the position of the chosen item.
     */
    public interface ItemSelectedCallback<T> extends ChoiceDialog.ChoiceListener<T> {
    }
}
