package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.dormevo.restpos.st.R;

import ui.ChoiceDialog;

/**
 * Editing dialog with Save, Cancel and Delete. The layout must contain btnSave, btnCancel and
 * btnDelete. Subclasses handle Save and then call super.onClick: Cancel closes the dialog, Delete
 * runs the delete action, if one is set, and closes it.
 *
 * @param <T> type of the edited item
 */
public abstract class DialogListeners<T> extends BaseDialog implements View.OnClickListener {

    protected final Button saveButton;
    protected final Button cancelButton;
    protected final Button deleteButton;

    public DialogListeners(Context context, int layoutResID) {
        super(context, layoutResID);
        saveButton = findViewById(R.id.btnSave);
        cancelButton = findViewById(R.id.btnCancel);
        deleteButton = findViewById(R.id.btnDelete);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            dismiss();
        } else if (v == deleteButton) {
            if (action != null) {
                action.onAction();
            }
            dismiss();
        }
    }

    /**
     * Gets the confirmed item.
     */
    public interface ItemConfirmListener<T> extends ChoiceDialog.ChoiceListener<T> {
    }

    /**
     * Run by the delete button.
     */
    public interface ActionListener extends ChoiceDialog.ActionCallback {
    }
}
