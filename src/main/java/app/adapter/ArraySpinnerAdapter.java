package app.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.dormevo.restpos.st.R;

/**
 * Spinner adapter over an array of names, shown in the adapter_spinner_array row.
 */
public class ArraySpinnerAdapter extends ArrayAdapter<String> {

    public ArraySpinnerAdapter(Context context, String[] items) {
        super(context, R.layout.adapter_spinner_array, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
