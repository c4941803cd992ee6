package app.common;

import ui.ChoiceDialog;

/**
 * The listener of the choice dialogs (ui.ChoiceDialog and its subclasses).
 */
public final class ChoiceDialogs {

    private ChoiceDialogs() {
    }

    /**
     * Receives the result of a dialog. The dialogs and their callers name this one callback in
     * many ways; a caller overrides one of the methods, and a call to any of them reaches the
     * overridden one (the calls go round the names once).
     */
    public interface ChoiceListener<T> {
        default void onChoice(T result) {
            onChoiceSelected(result);
        }

        default void onChoiceSelected(T result) {
            onChoose(result);
        }

        default void onChoose(T result) {
            onChosen(result);
        }

        default void onChosen(T result) {
            onSelect(result);
        }

        default void onSelect(T result) {
            onSelected(result);
        }

        default void onSelected(T result) {
            onItemSelect(result);
        }

        default void onItemSelect(T result) {
            onItemSelected(result);
        }

        default void onItemSelected(T result) {
            onItemsSelected(result);
        }

        default void onItemsSelected(T result) {
            onSave(result);
        }

        default void onSave(T result) {
            onSaved(result);
        }

        default void onSaved(T result) {
            onItemSaved(result);
        }

        default void onItemSaved(T result) {
            onEdit(result);
        }

        default void onEdit(T result) {
            onEdited(result);
        }

        default void onEdited(T result) {
            onItemEdited(result);
        }

        default void onItemEdited(T result) {
            onConfirm(result);
        }

        default void onConfirm(T result) {
            onItemConfirm(result);
        }

        default void onItemConfirm(T result) {
            onItemConfirmed(result);
        }

        default void onItemConfirmed(T result) {
            onValue(result);
        }

        default void onValue(T result) {
            onResult(result);
        }

        default void onResult(T result) {
            if (ChoiceDialog.Relay.enter(this)) {
                try {
                    onChoice(result);
                } finally {
                    ChoiceDialog.Relay.exit(this);
                }
            }
        }
    }
}
