package app.dialog;

import android.content.Context;

import ui.ChoiceDialog;

/**
 * Picks one of the items, with the current one marked; the listener gets the position of the
 * tapped item.
 */
public class SingleChoiceDialog2 extends ChoiceDialog {

    public SingleChoiceDialog2(Context context, CharSequence[] items, int checkedItem) {
        super(context, items);
        setSingleChoice();
        setCheckedItem(checkedItem);
    }

    public void setTitleRes(int titleId) {
        setTitle(titleId);
    }

    public void setTitleText(CharSequence title) {
        setTitle(title);
    }

    public void display() {
        show();
    }

    public void showDialog() {
        show();
    }
}
