package app.ui;

import android.content.Context;

import ui.ChoiceDialog;

/**
 * Dialog on a layout of its own that does not need the shop's data (the registration dialog).
 */
public abstract class BaseAlertDialog extends ChoiceDialog {

    public BaseAlertDialog(Context context, int layoutResID) {
        super(context, layoutResID);
    }
}
