package dialog;

import android.content.Context;

import ui.ChoiceDialog;

/**
 * Picks one of the items; the listener gets the position of the tapped item.
 */
public class SingleChoiceDialog extends ChoiceDialog {

    public SingleChoiceDialog(Context context, CharSequence[] items) {
        super(context, items);
    }

    public void setDialogTitle(int titleId) {
        setTitle(titleId);
    }

    public void showDialog() {
        show();
    }
}
