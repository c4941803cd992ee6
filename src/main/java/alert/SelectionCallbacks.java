package alert;

import ui.ChoiceDialog;

/**
 * Listener of the single-choice dialogs.
 */
public final class SelectionCallbacks {

    private SelectionCallbacks() {
    }

    /**
     * Gets the position of the chosen item.
     */
    public interface ItemSelectedCallback<T> extends ChoiceDialog.ChoiceListener<T> {
    }
}
