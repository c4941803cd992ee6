package app.dialog;

import android.content.Context;
import android.widget.TextView;

import com.dormevo.restpos.POSApp;

import app.common.ChoiceDialogs;

/**
 * An ItemEditDialog whose content shows the item's name (hintView) and unit (unitView); the edited
 * line goes to itemListener.
 */
public abstract class BaseEditDialog<T> extends ItemEditDialog<T> {

    protected TextView hintView;
    protected TextView unitView;
    protected final POSApp app;
    protected ChoiceDialogs.ChoiceListener itemListener;

    public BaseEditDialog(Context context) {
        super(context);
        app = POSApp.getInstance();
    }

    @Override
    public void setChoiceListener(ChoiceDialogs.ChoiceListener listener) {
        super.setChoiceListener(listener);
        itemListener = listener;
    }
}
