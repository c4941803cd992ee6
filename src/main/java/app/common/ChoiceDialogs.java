package app.common;

import ui.ChoiceDialog;

/**
 * Listener of the choice dialogs, as the list screens name it.
 */
public final class ChoiceDialogs {

    private ChoiceDialogs() {
    }

    /**
     * Gets the chosen entry.
     */
    public interface ChoiceListener<T> extends ChoiceDialog.ChoiceListener<T> {
    }
}
