/*
 * Creates or edits a user type's name. The result goes out through the inherited choiceListener,
 * and deletion through the inherited actionCallback.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dormevo.pos.bean.UserType;
import com.dormevo.restpos.st.R;

public class UserTypeDialog extends BaseDialog implements View.OnClickListener {

    private EditText nameField;
    private CharSequence emptyError;
    private Button saveButton;
    private Button cancelButton;
    private Button deleteButton;

    private UserType userType;

    public UserTypeDialog(Context context, UserType userType) {
        super(context, R.layout.dialog_user_type);

        this.userType = userType;
        saveButton = (Button) findViewById(R.id.btnSave);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        deleteButton = (Button) findViewById(R.id.btnDelete);
        nameField = (EditText) findViewById(R.id.fieldValue);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // A null argument means a new type is being created; the delete button is made visible
        // only for an existing one.
        if (this.userType == null) {
            this.userType = new UserType();
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }
        nameField.setText(this.userType.getName());

        emptyError = resourceStrings.getString(R.string.errorEmpty);
    }

    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            // Only exactly empty text is rejected, so a name of spaces passes.
            if ("".equals(nameField.getText().toString())) {
                nameField.setError(emptyError);
                return;
            }
            // Without a choiceListener, save changes nothing and the dialog stays open.
            if (choiceListener != null) {
                userType.setName(nameField.getText().toString());

                // set default first page
                userType.setFirstPage(1);
                choiceListener.onChoice(userType);
                dismiss();
            }
        } else if (v == cancelButton) {
            dismiss();
        } else if (v == deleteButton) {
            // The removal itself is left to actionCallback, and the dialog closes only when one is
            // set.
            if (actionCallback != null) {
                actionCallback.onAction();
                dismiss();
            }
        }
    }
}
