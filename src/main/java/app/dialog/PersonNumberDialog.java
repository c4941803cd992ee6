/*
 * Lets the user set a person count by typing or with plus and minus buttons, capped at 48, and
 * hands the entered text to the listener on save. Whenever the field gains focus, the window asks
 * for the soft keyboard to stay visible.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.dormevo.restpos.st.R;

import app.format.NumberParser;

public class PersonNumberDialog extends BaseDialog3 {

    private final EditText numEdit;
    private final ImageView addButton;
    private final ImageView subtractButton;

    public PersonNumberDialog(Context context, String numStr) {
        super(context, R.layout.dialog_setting_person_num_default);
        this.numEdit = findViewById(R.id.etNum);
        this.addButton = findViewById(R.id.addNumber);
        this.subtractButton = findViewById(R.id.subtractNumber);
        addButton.setOnClickListener(this);
        subtractButton.setOnClickListener(this);
        numEdit.setText(numStr);
        numEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
    }

    /**
     * Rejects an empty field and any count above 48; no lower bound is checked here.
     */
    private boolean validateInput() {
        boolean isValid = true;
        String number = numEdit.getText().toString();
        if (TextUtils.isEmpty(number)) {
            numEdit.setError(context.getString(R.string.errorEmpty));
            isValid = false;
        }
        else {
            int count = NumberParser.parseCount(number);
            // at most 48 persons
            if (count > 48) {
                numEdit.requestFocus();
                numEdit.setError(appContext.getString(R.string.errorLimitCustomerNum));
                isValid = false;
            }
        }
        return isValid;
    }

    @Override
    public void onClick(View v) {
        // Plus on an empty field sets "0" rather than 1. At 48 the increment to 49 is refused with
        // an error, and the field keeps 48.
        if (v == addButton) {
            String number = numEdit.getText().toString();
            if (!TextUtils.isEmpty(number)) {
                int count = NumberParser.parseCount(number);
                count++;
                if (count > 48) {
                    numEdit.requestFocus();
                    numEdit.setError(appContext.getString(R.string.errorLimitCustomerNum));
                } else {
                    numEdit.setText(count + "");
                }
            } else {
                numEdit.setText(0 + "");
            }
        } else if (v == subtractButton) {
            String number = numEdit.getText().toString();

            if (!TextUtils.isEmpty(number)) {
                int count = NumberParser.parseCount(number);

                // Minus stops at 0. The error is cleared after every minus press, including one
                // left by the plus limit.
                if (count > 0) {
                    count--;
                    numEdit.setText(count + "");
                }
            }
            numEdit.setError(null);
        } else if (v == saveButton) {
            if (validateInput()) {
                if (listener != null) {
                    // The listener gets the field text as typed, not the parsed count. Without a
                    // listener the dialog stays open.
                    listener.onResult(numEdit.getText().toString());
                    dismiss();
                }
            }
        }
        super.onClick(v);
    }

}
