/*
 * Edits the name of an expense category. The constructor fills the field with the given name, and
 * Save hands the typed name to the inherited choice listener. Delete, which callers show or hide
 * with showDeleteButton and hideDeleteButton, calls the inherited action callback. Cancel just
 * closes the dialog.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dormevo.restpos.st.R;

/**
 * dialog to edit expense category.
 */
public class ExpenseCategoryDialog extends BaseDialog implements View.OnClickListener {

    private Button saveButton;
    private Button cancelButton;
    private Button deleteButton;
    private EditText nameInput;

    private CharSequence emptyError;

    public ExpenseCategoryDialog(Context context, String name) {
        super(context, R.layout.dialog_expense_category);
        saveButton = (Button) findViewById(R.id.btnSave);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        deleteButton = (Button) findViewById(R.id.btnDelete);
        nameInput = (EditText) findViewById(R.id.expenseItemName);
        emptyError = context.getString(R.string.errorEmpty);

        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        nameInput.setText(name);

    }

    public void showDeleteButton(){
        deleteButton.setVisibility(View.VISIBLE);
    }

    public void hideDeleteButton(){
        deleteButton.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {

        // A blank name sets the error and returns. A valid name also leaves the dialog open when
        // no choice listener is set.
        if (v == saveButton) {
            String name = nameInput.getText().toString();
            if (TextUtils.isEmpty(name)) {
                nameInput.setError(emptyError);
                return;
            }

            if (choiceListener != null) {
                choiceListener.onChoice(name);
                dismiss();
            }
        } else if (v == deleteButton) {
            // Delete does not close the dialog here; it only runs the action callback, if one is
            // set.
            if (actionCallback != null) {
                actionCallback.onAction();
            }
        } else if (v == cancelButton) {
            dismiss();
        }
    }
}
