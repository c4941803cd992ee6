package app.dialog;

import android.content.Context;

/**
 * Dialog that shows its entries in a grid; the subclass passes the chosen entry to the listener.
 */
public abstract class GridDialog extends BaseDialog {

    public GridDialog(Context context, int layoutResID) {
        super(context, layoutResID);
    }
}
