/*
 * Lets the user view and change the auto clock-out hour kept in prefs. The constructor shows the
 * stored value in one field, capped at six characters and three decimal places. Save parses the
 * field, stores the value and closes the dialog. The keyboard is forced visible whenever the field
 * gains focus.
 */
package app.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.dormevo.restpos.st.R;

import app.format.NumberParser;
import app.format.QuantityFormatter;
import app.locale.DecimalInputFilter;

public class AutoClockOutDialog extends BaseDialog3 {

    private final EditText hourEdit;

    public AutoClockOutDialog(Context context) {
        super(context, R.layout.dialog_setting_auto_clock_out);

        hourEdit = findViewById(R.id.etHour);

        hourEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6), new DecimalInputFilter(3)});
        hourEdit.setText(QuantityFormatter.formatNumber(prefs.getAutoClockOutHour()));

        hourEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

    }


    @Override
    public void onClick(View view) {
        if (view == saveButton) {
            // An empty or partial entry goes straight to NumberParser, and whatever it returns is
            // what gets stored.
            float hour = NumberParser.parseFloat(hourEdit.getText().toString());
            prefs.setAutoClockOutHour(hour);
            dismiss();
        }
        super.onClick(view);
    }
}
