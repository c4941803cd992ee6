/*
 * Edits one recipe line of a dish: which inventory item it uses and in what quantity. Choosing an
 * item in the search box writes its name, unit and id straight into the recipe object, so a
 * snapshot of those three fields is kept and written back on cancel for an existing recipe. Save
 * checks that an item is chosen and that the quantity is above zero, then passes the recipe to the
 * listener; delete passes it at once. Neither save nor delete dismisses the dialog, and the
 * listener must be set before either button is used.
 */
package app.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevo.pos.bean.InventoryDishRecipe;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.restpos.st.R;

import app.adapter.InventoryItemAdapter;
import app.locale.DecimalInputFilter;
import app.util.NumberFormatter;
import app.format.NumberParser;

import java.util.ArrayList;
import java.util.List;

public class RecipeEditDialog extends BaseDialog implements View.OnClickListener {

    private Button saveButton;
    private Button cancelButton;
    private Button deleteButton;
    private TextView unitView;
    private EditText qtyEdit;
    private AutoCompleteTextView itemSearch;
    private RecipeEditListener listener;
    private InventoryDishRecipe recipe;
    private List<InventoryDishRecipe> recipes;
    /**
     * itemId, itemName and unit hold the item fields as they were at opening or at the last
     * accepted save, for cancel to restore.
     */
    private long itemId;
    private String itemName;
    private String unit;

    public RecipeEditDialog(Context context, final InventoryDishRecipe dishRecipe,
                            List<InventoryDishRecipe> recipeList,
                            ArrayList<InventoryItem> items) {
        super(context, R.layout.dialog_inventory_dish_met);
        this.recipe = dishRecipe;
        this.recipes = recipeList;
        saveButton = findViewById(R.id.btnSave);
        cancelButton = findViewById(R.id.btnCancel);
        deleteButton = findViewById(R.id.btnDelete);
        qtyEdit = findViewById(R.id.etAdjustQty);
        unitView = findViewById(R.id.tvUnit);
        itemSearch = findViewById(R.id.etSearch);
        // Suggestions appear once one character has been typed.
        itemSearch.setThreshold(1);


        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Caps the quantity text at 13 characters and also applies the decimal filter with
        // argument 2.
        qtyEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(13),
                new DecimalInputFilter(2)
        });

        // ArrayList.clone is shallow: the adapter gets its own list, but the InventoryItem objects
        // are shared with the caller.
        ArrayList<InventoryItem> searchItems = (ArrayList<InventoryItem>) items.clone();
        InventoryItemAdapter invItemAdapter = new InventoryItemAdapter(context,
                R.layout.adapter_spinner_search, searchItems);
        itemSearch.setAdapter(invItemAdapter);
        // A pick changes the recipe at once, before save, which is why cancel has to restore the
        // snapshot.
        itemSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InventoryItem item = (InventoryItem) parent.getItemAtPosition(position);
                recipe.setItemName(item.getItemName());
                recipe.setUnit(item.getStockUnit());
                recipe.setItemId(item.getId());
                unitView.setText(recipe.getUnit());
                itemSearch.setText(recipe.getItemName());
            }
        });

        // A nonzero id marks an existing recipe: its fields are snapshotted and shown; a new
        // recipe has nothing to delete, so the delete button is hidden.
        if (recipe.getId() != 0) {
            itemId = recipe.getItemId();
            itemName = recipe.getItemName();
            unit = recipe.getUnit();
            qtyEdit.setText(NumberFormatter.formatQty(recipe.getQty()));
            itemSearch.setText(recipe.getItemName());
            unitView.setText(recipe.getUnit());
        } else {
            deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * An item id of 0 means no item has been picked yet, so the error is shown on the search box.
     */
    private boolean validateItem() {
        if (recipe.getItemId() == 0) {
            itemSearch.setError(resources.getString(R.string.errorEmpty));
            return false;
        }
        return true;
    }

    public void setListener(RecipeEditListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The listener decides whether to close the dialog after a delete.
        if (id == R.id.btnDelete) {
            listener.onDelete(recipe);

        } else if (id == R.id.btnSave) {
            if (validateItem()) {
                double qty = NumberParser.parseDouble(qtyEdit.getText().toString());
                // Zero or a negative quantity is rejected with an error on the quantity field, and
                // the recipe's quantity is left unchanged.
                if (qty > 0) {
                    recipe.setQty(qty);
                    // The snapshot is refreshed so a later cancel restores this saved choice
                    // rather than the one at opening.
                    itemId = recipe.getItemId();
                    itemName = recipe.getItemName();
                    unit = recipe.getUnit();
                    listener.onSave(recipe);
                } else {
                    qtyEdit.setError(context.getString(R.string.error_purchase_number));
                }
            }


        } else if (id == R.id.btnCancel) {
            // For a new recipe nothing is restored, so an item picked before cancel stays in the
            // recipe object; the quantity is only ever written on save.
            if (recipe.getId() != 0) {
                recipe.setItemId(itemId);
                recipe.setItemName(itemName);
                recipe.setUnit(unit);
            }
            dismiss();
        }
    }

    /**
     * Both callbacks receive the same recipe instance the dialog was given.
     */
    public interface RecipeEditListener {
        void onDelete(InventoryDishRecipe dishRecipe);

        void onSave(InventoryDishRecipe dishRecipe);
    }
}
