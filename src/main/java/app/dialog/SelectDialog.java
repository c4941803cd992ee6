package app.dialog;

import android.content.Context;

import ui.ChoiceDialog;

/**
 * Dialog in which the user picks one entry of a list; the subclass passes the picked entry to the
 * listener.
 */
public abstract class SelectDialog extends BaseDialog {

    public SelectDialog(Context context, int layoutResID) {
        super(context, layoutResID);
    }

    /**
     * Gets the picked entry.
     */
    public interface OnItemSelectListener<T> extends ChoiceDialog.ChoiceListener<T> {
    }

    /**
     * Gets the picked entry.
     */
    public interface ItemSelectedCallback<T> extends ChoiceDialog.ChoiceListener<T> {
    }
}
