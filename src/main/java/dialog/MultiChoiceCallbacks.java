package dialog;

import ui.ChoiceDialog;

/**
 * Listener of the multiple-choice dialog.
 */
public final class MultiChoiceCallbacks {

    private MultiChoiceCallbacks() {
    }

    /**
     * Gets one flag per item, true for the checked ones.
     */
    public interface ItemSelectedCallback<T> extends ChoiceDialog.ChoiceListener<T> {
    }
}
