/*
 * Lets the user pick an item font size from a fixed resource list. The spinner starts on the entry
 * whose text equals the given size. On save, the selected text is parsed to an int and sent to the
 * listener, and then the dialog closes.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.dormevo.restpos.st.R;

import app.log.TimeParser;

public class FontSizeDialog extends BaseDialog3 implements AdapterView.OnItemSelectedListener {

    private final Spinner fontSizeSpinner;

    public FontSizeDialog(Context context, int fontSize) {
        super(context, R.layout.dialog_setting_item_font_size);
        fontSizeSpinner = (Spinner) findViewById(R.id.spinnerFontSize);
        fontSizeSpinner.setOnItemSelectedListener(this);
        final String[] fontSizes = resources.getStringArray(R.array.itemFontSize);
        ArrayAdapter<String> fontSizeAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_dropdown_item, fontSizes);
        fontSizeSpinner.setAdapter(fontSizeAdapter);
        // Sizes are compared as text, so 18 matches the entry "18". With no match the spinner
        // keeps its default selection. With duplicate entries the last one wins, because the loop
        // does not stop early.
        for (int i = 0; i < fontSizes.length; i++) {
            String temp = String.valueOf(fontSize);
            if (temp.equals(fontSizes[i])) {
                fontSizeSpinner.setSelection(i);
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            if (listener != null) {
                listener.onResult(TimeParser.parseInt(fontSizeSpinner.getSelectedItem().toString()));
                dismiss();
            }
        }
        super.onClick(v);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
