package app.widget;

import ui.ChoiceDialog;

/**
 * Listener of the single-choice dialogs.
 */
public final class ChoiceCallbacks {

    private ChoiceCallbacks() {
    }

    /**
     * Gets the position of the chosen item.
     */
    public interface ItemSelectedCallback<T> extends ChoiceDialog.ChoiceListener<T> {
    }
}
