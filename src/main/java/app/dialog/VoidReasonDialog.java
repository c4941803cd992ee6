/*
 * Edits the text of a void reason note, creating a new note when none is given. The note is
 * returned through the inherited choiceListener with type 1, and deletion goes through
 * actionCallback.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dormevo.pos.bean.Note;
import com.dormevo.restpos.st.R;

public class VoidReasonDialog extends BaseDialog implements View.OnClickListener {

    private EditText reasonField;
    private CharSequence emptyError;
    private Button saveButton;
    private Button cancelButton;
    private Button deleteButton;
    private Note note;

    public VoidReasonDialog(Context context, Note note) {
        super(context, R.layout.dialog_edit_void_reason);

        if (note==null) {
            this.note=new Note();
        } else {
            this.note=note;
        }
        saveButton = (Button) findViewById(R.id.btnSave);
        cancelButton = (Button) findViewById(R.id.btnCancel);

        reasonField = (EditText) findViewById(R.id.etReason);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        reasonField.setText(this.note.getName());
        emptyError = resourceStrings.getString(R.string.errorEmpty);
    }

    /**
     * The delete button is bound only here. Until this is called deleteButton is null, so a click
     * never matches it.
     */
    public void showDeleteButton(){
        deleteButton = (Button) findViewById(R.id.btnDelete);
        deleteButton.setOnClickListener(this);
        deleteButton.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            // TextUtils.isEmpty rejects only empty text, so a reason of spaces passes.
            if (TextUtils.isEmpty(reasonField.getText().toString())) {
                reasonField.setError(emptyError);
                return;
            }
            // The note is changed only when a choiceListener is set; otherwise save does nothing
            // and the dialog stays open.
            if (choiceListener != null) {
                note.setName(reasonField.getText().toString());
                // Type 1 is set on every save, including edits of an existing note.
                note.setType(1);
                choiceListener.onChoice(note);
                dismiss();
            }
        } else if (v == cancelButton) {
            dismiss();
        } else if (v == deleteButton) {
            if (actionCallback != null) {
                actionCallback.onAction();
                dismiss();
            }
        }
    }
}
