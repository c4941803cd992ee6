/*
 * Edits a table group's name, using a new group when none is given, and returns the group to the
 * inherited listener on save. Delete appears only after enableDelete and goes through the
 * inherited callback, which receives nothing.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dormevo.pos.bean.TableGroup;
import com.dormevo.restpos.st.R;

public class EditTableGroupDialog extends BaseDialog implements View.OnClickListener {
	private Button saveButton;
	private Button cancelButton;
	private Button deleteButton;
	private EditText nameField;
	
	private CharSequence emptyNameError;
	
	private TableGroup tableGroup;
	
	public EditTableGroupDialog(Context context,TableGroup tableGroup){
		super(context,R.layout.dialog_edit_table_group);
		this.tableGroup=tableGroup;
		saveButton=(Button) findViewById(R.id.btnSave);
		cancelButton=(Button) findViewById(R.id.btnCancel);
		nameField=(EditText) findViewById(R.id.fieldValue);
				
		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		if(this.tableGroup==null) {
			this.tableGroup = new TableGroup();
		}
		
		nameField.setText(this.tableGroup.getName());		
		// The error text is looked up once here and reused on each failed save.
		emptyNameError = resources.getString(R.string.errorEmpty);
	}
	
	public void enableDelete(){
        deleteButton=(Button) findViewById(R.id.btnDelete);
        deleteButton.setOnClickListener(this);
        deleteButton.setVisibility(View.VISIBLE);		
	}
	
	@Override
	public void onClick(View v) {
		if(v==saveButton) {
			String value = nameField.getText().toString();
			// Only a completely empty name is rejected; a name made only of spaces passes.
			if("".equals(value)){
				nameField.setError(emptyNameError);
                return;					
			}
			// With no listener set, the name is not written and the dialog stays open.
			if(listener!=null){
				tableGroup.setName(nameField.getText().toString());
				listener.onSelect(tableGroup);
				dismiss();				
			}
		} else if(v==cancelButton) {
			dismiss();
        } else if (v == deleteButton) {
            if (callback != null) {
                callback.onAction();
                dismiss();
            }
		}
	}
}
