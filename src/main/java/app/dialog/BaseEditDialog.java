package app.dialog;

import android.content.Context;
import android.widget.TextView;

import com.dormevo.pos.bean.Company;

import app.common.ChoiceDialogs;

/**
 * An ItemEditDialog whose content shows the item's name (hintView) and unit (unitView); the edited
 * line goes to itemListener.
 */
public abstract class BaseEditDialog<T> extends ItemEditDialog<T> {

    protected TextView hintView;
    protected TextView unitView;
    /**
     * The company, for its decimal places.
     */
    protected final Company app;
    protected ChoiceDialogs.ChoiceListener itemListener;

    public BaseEditDialog(Context context) {
        super(context);
        app = company;
    }

    @Override
    public void setChoiceListener(ChoiceDialogs.ChoiceListener listener) {
        super.setChoiceListener(listener);
        itemListener = listener;
    }
}
