/*
 * Asks for a category and a location from the caller's lists and reports the chosen pair to an
 * ImportListener when save is clicked, then closes. The spinners show each Field's name through
 * ListTextAdapter, and the selected positions index back into the same lists.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import app.adapter.ListTextAdapter;
import com.dormevo.pos.bean.Field;
import com.dormevo.restpos.InventoryRecipeActivity;
import com.dormevo.restpos.st.R;

import java.util.List;

public class InventoryItemImportDialog extends BaseDialog implements View.OnClickListener {

    private Spinner categorySpinner;
    private Spinner locationSpinner;

    private Button saveButton;

    private InventoryRecipeActivity activity;

    private List<Field> categories;
    private List<Field> locations;

    private ImportListener importListener;


    public InventoryItemImportDialog(Context context, List<Field> categories, List<Field> locations) {
        super(context, R.layout.dialog_inventory_item_import);

        // The cast requires the context to be an InventoryRecipeActivity and throws
        // ClassCastException for any other context.
        this.activity = (InventoryRecipeActivity) context;
        saveButton = (Button) findViewById(R.id.btnInventoryItemSave);
        categorySpinner = (Spinner) findViewById(R.id.spCategory);
        locationSpinner = (Spinner) findViewById(R.id.spLocation);
        this.categories = categories;
        this.locations = locations;

        ListTextAdapter categoryAdapter = new ListTextAdapter<Field>(categories, activity) {
            @Override
            public void bindText(TextView textView, int position) {
                textView.setText(categories.get(position).getName());
            }
        };
        categorySpinner.setAdapter(categoryAdapter);
        ListTextAdapter locationAdapter = new ListTextAdapter<Field>(locations, activity) {
            @Override
            public void bindText(TextView textView, int position) {
                textView.setText(locations.get(position).getName());
            }
        };
        locationSpinner.setAdapter(locationAdapter);

        // Only the save button gets a listener here.
        saveButton.setOnClickListener(this);
    }

    /**
     * Set the import listener.
     *
     * @param listener callback listener
     */
    public void setListener(ImportListener listener) {
        this.importListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            // setListener must have been called and both lists must be non-empty, because the
            // listener and the spinner positions are used without checks.
            Field categoryField = categories.get(categorySpinner.getSelectedItemPosition());
            Field locationField = locations.get(locationSpinner.getSelectedItemPosition());
            importListener.onImport(categoryField, locationField);
            // The dialog closes after onImport returns.
            dismiss();
        }
    }

    /**
     * The interface for accepting result there.
     */
    public interface ImportListener {
        /**
         * Executed when the save button is clicked.
         * @param categoryField the selected category
         * @param locationField the selected location
         */
        void onImport(Field categoryField, Field locationField);
    }

}
