package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import app.common.ChoiceDialogs;

import com.dormevo.restpos.st.R;

import app.log.Logger;

/**
 * Dialog with save and cancel button.
 */
public abstract class BaseDialog2 extends BaseDialog
        implements View.OnClickListener {

    /**
     * The layout must contain btnSave and btnCancel; both are looked up and wired here.
     */
    Button saveButton;
    Button cancelButton;
    ResultListener listener;


    BaseDialog2(Context context, int layoutResID) {
        super(context, layoutResID);

        saveButton = findViewById(R.id.btnSave);
        cancelButton = findViewById(R.id.btnCancel);

        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void setOnResultListener(ResultListener listener) {
        this.listener = listener;
    }


    /**
     * Cancel dismisses. Every click is logged by the view's resource entry name, which needs the
     * view to have a resource id; without one, Resources throws NotFoundException.
     */
    /**
     * A listener set through the choice dialog's setters (setListener, setOnResultListener ...) is
     * also the result listener of this dialog.
     */
    @Override
    public void setChoiceListener(final ChoiceDialogs.ChoiceListener choiceListener) {
        super.setChoiceListener(choiceListener);
        if (choiceListener == null || choiceListener instanceof ResultListener) {
            this.listener = (ResultListener) choiceListener;
        } else {
            this.listener = new ResultListener() {
                @Override
                public void onResult(Object result) {
                    choiceListener.onResult(result);
                }
            };
        }
    }

    @Override
    public void onClick(View view) {
        if (view == cancelButton) {
            dismiss();
        }
        // A view without a resource id is logged by its id value, because getResourceEntryName
        // throws for an id it cannot find.
        Logger.logEvent("onClick", view.getId() == View.NO_ID ? String.valueOf(view.getId())
                : resources.getResourceEntryName(view.getId()));
    }

    /**
     * The result listener with one parameter.
     */
    public interface ResultListener<T> extends ChoiceDialogs.ChoiceListener<T> {
        @Override
        void onResult(T result);
    }

    /**
     * The edited value, under the result listener's name (onResult).
     */
    public interface InventoryItemEditListener<T> extends ui.ChoiceDialog.ChoiceListener<T> {
    }

}
