package app.widget;

import ui.ChoiceDialog;

/**
 * Listeners of the save and delete buttons of the editing dialogs.
 */
public final class Chooser {

    private Chooser() {
    }

    /**
     * Gets the saved value (onSave).
     */
    public interface OnSaveListener<T> extends ChoiceDialog.ChoiceListener<T> {
    }

    /**
     * Run by the delete button (onConfirm).
     */
    public interface OnDeleteListener extends ChoiceDialog.ActionCallback {
    }
}
