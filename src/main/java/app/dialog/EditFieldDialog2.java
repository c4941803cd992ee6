package app.dialog;

import android.content.Context;
import android.view.View;

import com.dormevo.restpos.st.R;

/**
 * Edits one required text value. Save passes the text to the value listener; Delete, shown after
 * enableDelete(), runs the action.
 */
public class EditFieldDialog2 extends EditDialog {

    public EditFieldDialog2(Context context, String value) {
        super(context, R.layout.dialog_common_edit_field, value, true);
    }

    public void enableDelete() {
        findViewById(R.id.btnDelete).setVisibility(View.VISIBLE);
    }
}
