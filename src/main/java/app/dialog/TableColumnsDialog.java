/*
 * Lets the user turn a fixed table column count on or off and, when it is on, enter a value from 2
 * to 10. The switch shows or hides the input. Save reports the entered count, or 0 when the switch
 * is off. A starting value of 0 opens the dialog with the switch off and the input hidden.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import app.format.NumberParser;

import com.dormevo.restpos.st.R;

public class TableColumnsDialog extends BaseDialog3 {

  private final SwitchCompat columnsSwitch;
  private final EditText columnsInput;

  public TableColumnsDialog(Context context, int columns) {
    super(context, R.layout.dialog_setting_screen_columns);

    setTitle(R.string.prefDisplayTableColumns);

    columnsSwitch = findViewById(R.id.scTableColumns);
    columnsInput = findViewById(R.id.et_table_columns);
    columnsSwitch.setOnClickListener(this);
    if (columns == 0) {
      columnsSwitch.setChecked(false);
      columnsInput.setVisibility(View.GONE);
    } else {
      columnsSwitch.setChecked(true);
      columnsInput.setVisibility(View.VISIBLE);
      columnsInput.setText(columns + "");
    }
  }

  private boolean isColumnsValid() {
    // Empty text is rejected before parsing, so it gets the empty-field error and not the range
    // error.
    if (TextUtils.isEmpty(columnsInput.getText().toString())) {
      columnsInput.setError(resources.getString(R.string.errorEmpty));
      return false;
    }
    int columns = NumberParser.parseInt(columnsInput.getText().toString());
    // For example, 1 and 11 are rejected with the 2-to-10 message, while 5 passes and the listener
    // receives the integer 5.
    if (columns > 10 || columns < 2) {
      String message = context.getString(R.string.errorRange);
      message = String.format(message, 2, 10);
      columnsInput.setError(message);
      return false;
    }
    return true;
  }

  @Override
  public void onClick(View view) {
    if (view == columnsSwitch) {
      if (listener != null) {
        if (columnsSwitch.isChecked()) {
          columnsInput.setVisibility(View.VISIBLE);
        } else {
          columnsInput.setVisibility(View.GONE);
        }
      }
    } else if (view == saveButton) {
      if (columnsSwitch.isChecked()) {
          if (isColumnsValid()) {
              //noinspection unchecked
              listener.onResult(NumberParser.parseInt(columnsInput.getText().toString()));
              dismiss();
          }
      } else {
          //noinspection unchecked
          listener.onResult(0);
          dismiss();
      }
    }
    super.onClick(view);
  }
}
