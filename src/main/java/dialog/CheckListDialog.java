package dialog;

import ui.ChoiceDialog;

/**
 * Listener of the check list (the multiple-choice dialog).
 */
public final class CheckListDialog {

    private CheckListDialog() {
    }

    /**
     * Gets one flag per item, true for the checked ones.
     */
    public interface ItemSelectedCallback<T> extends ChoiceDialog.ChoiceListener<T> {
    }
}
