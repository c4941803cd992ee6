/*
 * Edits the name of a kitchen note and reports the outcome through two separate hooks. The
 * constructor wires all three buttons to onClick and fills the form. Save writes the name into the
 * note object and passes it to the listener's onItemConfirmed. Delete only fires the callback's
 * onAction, which carries no note. Both paths dismiss the dialog only after the hook has run.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dormevo.pos.bean.KitchenNote;
import com.dormevo.restpos.st.R;

/**
 * Adds or edits one kitchen note of a note group. A null note opens an empty form for a new one;
 * an existing note is renamed in place and can be taken off the group through the action listener.
 */
public class KitchenNoteEditDialog extends BaseDialog implements View.OnClickListener {

    private final KitchenNote note;
    private final Button saveButton;
    private final Button cancelButton;
    private final Button deleteButton;
    private final EditText nameEdit;

    public KitchenNoteEditDialog(Context context, KitchenNote note) {
        super(context, R.layout.dialog_edit_kitchen_note);
        saveButton = (Button) findViewById(R.id.btnSave);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        deleteButton = (Button) findViewById(R.id.btnDelete);
        nameEdit = (EditText) findViewById(R.id.etName);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // For a null note, a fresh KitchenNote is created so that onClick always has an object to
        // write into. Delete is hidden because there is nothing yet to remove.
        if (note == null) {
            this.note = new KitchenNote();
            deleteButton.setVisibility(View.GONE);
        } else {
            this.note = note;
            nameEdit.setText(note.getName());
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by comparing object identity against the stored views, so onClick
        // ignores any other view passed to it.
        if (v == saveButton) {
            String name = nameEdit.getText().toString();
            // TextUtils.isEmpty only rejects null or zero length, so a name of spaces is accepted
            // and saved as typed.
            if (TextUtils.isEmpty(name)) {
                nameEdit.setError(resources.getString(R.string.errorEmpty));
                nameEdit.requestFocus();
                return;
            }
            // The name is set on the same object the caller passed in, so the caller's note is
            // already changed when the listener gets it.
            note.setName(name);
            if (listener != null) {
                listener.onItemConfirmed(note);
            }
            dismiss();
        } else if (v == cancelButton) {
            dismiss();
        } else if (v == deleteButton) {
            // The callback gets no argument, so the code that set it must already know which note
            // to take off the group.
            if (callback != null) {
                callback.onAction();
            }
            dismiss();
        }
    }
}
