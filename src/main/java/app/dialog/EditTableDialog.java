/*
 * Shows a dialog to create or edit a table. It fills the name field and the group spinner from the
 * given table, and checks on save that the name is not empty. It then writes the name and the
 * selected group's id into the table and passes it to the save listener. Spinner positions are
 * indexes into tableGroups, so the selected position leads straight back to a group. Delete is
 * handled only after showDeleteButton has wired the delete button.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dormevo.pos.bean.Table;
import com.dormevo.pos.bean.TableGroup;
import com.dormevo.restpos.st.R;

import java.util.List;

public class EditTableDialog extends BaseDialog implements View.OnClickListener {

    private Button saveButton;
    private Button cancelButton;
    private Button deleteButton;
    private EditText nameField;
    private Spinner staffSpinner;
    private List<TableGroup> tableGroups;
    private Table table;
    private LayoutInflater inflater;
    /**
     * Read once in the constructor and set as the name field's error when save is pressed with
     * blank text.
     */
    private CharSequence emptyError;

    public EditTableDialog(Context context, Table table, List<TableGroup> tableGroups) {
        super(context, R.layout.dialog_edit_table);
        this.table = table;
        this.tableGroups = tableGroups;
        this.inflater = LayoutInflater.from(context);
        saveButton = (Button) findViewById(R.id.btnSave);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        nameField = (EditText) findViewById(R.id.fieldValue);
        staffSpinner = (Spinner) findViewById(R.id.spStaff);
        TableGroupAdapter mAdapter = new TableGroupAdapter();
        staffSpinner.setAdapter(mAdapter);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // If no group id matches, the spinner keeps its default selection. A null table is
        // replaced by a new Table, so save always has an object to fill in.
        if (this.table != null) {
            nameField.setText(table.getName());
            for (int i = 0; i < tableGroups.size(); i++) {
                TableGroup tableGroup = tableGroups.get(i);
                if(tableGroup.getTableGroupId() == this.table.getTableGroupId()){
                    staffSpinner.setSelection(i);
                    break;
                }
            }
        } else {
            this.table = new Table();
        }
        emptyError = this.resources.getString(R.string.errorEmpty);
    }

    /**
     * deleteButton stays null until this runs, so the delete branch in onClick cannot match before
     * it.
     */
    public void showDeleteButton() {
        deleteButton = (Button) findViewById(R.id.btnDelete);
        deleteButton.setOnClickListener(this);
        deleteButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            if (TextUtils.isEmpty(nameField.getText().toString())) {
                nameField.setError(emptyError);
            } else {
                // With no listener set, save does nothing: the dialog stays open and the table is
                // not updated.
                if (listener != null) {
                    table.setName(nameField.getText().toString());
                    // Relies on tableGroups having at least one entry; with none, the spinner
                    // reports position -1 and get throws.
                    table.setTableGroupId(tableGroups.get(staffSpinner.getSelectedItemPosition()).getTableGroupId());
                    listener.onSave(table);
                    dismiss();
                }
            }
        } else if (v == cancelButton) {
            dismiss();
        } else if (v == deleteButton) {
            // The dialog is dismissed only when a callback exists, so without one the delete tap
            // leaves it open.
            if (actionCallback != null) {
                actionCallback.onAction();
                dismiss();
            }
        }
    }

    private class TableGroupAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tableGroups.size();
        }

        @Override
        public Object getItem(int pos) {
            return tableGroups.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            // The position doubles as the id, matching the index the constructor and save use.
            return pos;
        }

        @Override
        public View getView(int pos, View view, ViewGroup parent) {
            ViewHolder tag;
            // Only newly inflated rows get a holder, and recycled rows reuse the one stored in
            // their tag, so the label lookup runs once per row view.
            if (view == null) {
                view = inflater.inflate(R.layout.adapter_spinner_item, parent, false);
                tag = new ViewHolder();
                tag.label = view.findViewById(R.id.tvItem);
                view.setTag(tag);
            } else {
                tag = (ViewHolder) view.getTag();
            }
            TableGroup group = tableGroups.get(pos);
            tag.label.setText(group.getName());
            return view;
        }

        private class ViewHolder {
            TextView label;
        }
    }
}
