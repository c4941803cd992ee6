/*
 * Edits a single Field's name. It creates a new Field when none is given, rejects an empty name or
 * one already used in the supplied list, writes the name into the Field and passes that Field to
 * the listener on Save.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dormevo.pos.bean.Field;
import com.dormevo.restpos.st.R;

import java.util.List;

/**
 * This class is used to define dialog, which is to add/edit field.
 */
public class InventoryLocationDialog extends DialogListeners {
    /**
     * The names checked for duplicates; validateName calls equals on each entry's name, so every
     * entry needs a non-null name.
     */
    private final List<Field> fieldList;
    private final EditText nameEdit;
    private Field field;

    /**
     * Constructor.
     *
     * @param context context
     * @param field  field
     */
    public InventoryLocationDialog(
            Context context,
            Field field,
            List<Field> selectedList) {
        super(context, R.layout.dialog_inventory_location);
        setTitle(R.string.inventoryLocationTitle);
        this.fieldList = selectedList;
        this.field = field;

        nameEdit = findViewById(R.id.etName);

        // With no field given, a new one is created and the delete button is hidden. An existing
        // field shows delete and pre-fills the text box with its name.
        if (this.field == null) {
            this.field = new Field();
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
            nameEdit.setText(this.field.getName());
        }
    }

    private void saveField() {
        // Writes into the same object held by the dialog, so the listener receives either the
        // caller's Field or the newly created one.
        field.setName(nameEdit.getText().toString());
    }

    /**
     * Validate edit text.
     *
     * @return true if edit text is valid
     */
    private boolean validateName() {
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            nameEdit.setError(context.getString(R.string.errorEmpty));
            return false;
        } else {
            String name = nameEdit.getText().toString();
            // The duplicate scan is skipped when the typed name equals the field's current name,
            // so resaving an existing field under its own name passes even though it is in the
            // list.
            if (!name.equals(field.getName())) {
                for (Field field : fieldList) {
                    if (field.getName().equals(name)) {
                        nameEdit.setError(context.getString(R.string.errorRepeat));
                        return false;
                    }
                }

            }
        }

        return true;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSave) {
            // On a failed check the dialog stays open with the error set on the text box; nothing
            // is saved.
            if (validateName() && listener != null) {
                saveField();
                listener.onSave(field);
                dismiss();
            }
        }

        // The parent handler runs for every click, including Save after this dialog has already
        // been dismissed.
        super.onClick(v);
    }

}
