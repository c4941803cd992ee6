package app.dialog;

import android.content.Context;

/**
 * Asks the note an order is kept under; an empty note is refused. The note goes to the result
 * listener.
 */
public class KeepOrderDialog extends HoldNoteDialog {

    public KeepOrderDialog(Context context) {
        super(context);
    }
}
