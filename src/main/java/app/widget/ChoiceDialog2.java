package app.widget;

import android.content.Context;

import ui.ChoiceDialog;

/**
 * Picks one of the items, with the current one marked; the listener gets the position of the
 * tapped item.
 */
public class ChoiceDialog2 extends ChoiceDialog {

    public ChoiceDialog2(Context context, CharSequence[] items, int checkedItem) {
        super(context, items);
        setSingleChoice();
        setCheckedItem(checkedItem);
    }
}
