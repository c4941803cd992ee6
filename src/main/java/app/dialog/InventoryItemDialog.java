/*
 * Adds or edits an inventory item through a form inflated into the dialog, with spinners for
 * category and location filled from the caller's lists. mode is 1 when no item was given and 2
 * otherwise; it sets how the name is checked and the value passed to onSave. Fields are checked on
 * focus loss and again on save, and the results are kept in four boolean flags. Only when all four
 * are true does save fill the item from the form and pass it to the listener. Save and delete
 * leave the dialog open; only cancel dismisses it here.
 */
package app.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.adapter.ListTextAdapter;
import app.locale.DecimalInputFilter;
import app.util.NumberFormatter;
import app.format.NumberParser;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.restpos.InventoryRecipeActivity;
import com.dormevo.restpos.st.R;

import java.util.List;

public class InventoryItemDialog extends BaseDialog implements View.OnFocusChangeListener {

    private EditText itemNameField;
    private EditText purchaseUnitField;
    private EditText stockUnitField;
    private EditText purchaseRateField;
    private Spinner categorySpinner;
    private Spinner locationSpinner;
    private EditText warnQtyField;

    private Button saveButton;
    private Button cancelButton;
    private Button deleteButton;
    private LinearLayout container;

    private InventoryRecipeActivity activity;

    private List<InventoryItem> existingItems;
    private List<Field> categories;
    private List<Field> locations;
    private int selectedCategoryIndex;

    /**
     * The flags start true, so a field that was never checked does not block saving; in edit mode
     * an unchanged name keeps its flag as it is.
     */
    private boolean nameValid = true;
    private boolean unitValid = true;
    private boolean rateValid = true;
    private boolean stockUnitValid = true;

    // 1 = adding a new item, 2 = editing an existing item
    private int mode;
    private InventoryItem item;
    /**
     * Captured when the form is filled; the focus check compares the name field against it and
     * skips the uniqueness test when the name is unchanged.
     */
    private String originalItemName;

    private InventoryItemListener itemListener;

    /**
     * Constructor.
     *
     * @param context       activity context
     * @param item          the item, or null to add a new one
     * @param itemGroup     index of the category preselected for a new item
     * @param existingItems items whose names must not be repeated
     */
    public InventoryItemDialog(Context context, InventoryItem item, int itemGroup, List<InventoryItem> existingItems, List<Field> categories, List<Field> locations) {
        super(context, R.layout.dialog_inventory_update);
        // The cast requires the context to be an InventoryRecipeActivity and throws
        // ClassCastException for any other context.
        this.activity = (InventoryRecipeActivity) context;
        this.item = item;
        this.selectedCategoryIndex = itemGroup;
        this.existingItems = existingItems;
        this.categories = categories;
        this.locations = locations;

        // Views are bound before the form is filled, because populateForm uses the fields that
        // bindViews creates when it inflates the form layout.
        setTitle(R.string.inventoryRecipeTitle);

        // init views with listener
        bindViews();
        // fill data
        populateForm();
        // This tests the parameter, not this.item, which populateForm has already replaced with a
        // new object when adding.
        if (item == null) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }


        // display save button
        saveButton.setVisibility(View.VISIBLE);
    }

    /**
     * Passes the current item to onDelete; with no listener set, the button does nothing.
     */
    private void deleteItem() {
        if (itemListener != null) {
            itemListener.onDelete(item);
        }
    }

    /**
     * For an existing item, copies its values into the fields and selects the category and
     * location whose names match exactly, falling back to position 0 when none matches. For
     * example a category name missing from categories selects position 0. For a new item, creates
     * an empty InventoryItem and preselects selectedCategoryIndex. Every numeric and unit field
     * then gets a 13-character limit and a DecimalInputFilter built with 2.
     */
    private void populateForm() {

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

        // editing or adding new item
        if (this.item != null) {
            mode = 2;
            originalItemName = this.item.getItemName();
            itemNameField.setText(originalItemName);
            purchaseRateField.setText(NumberFormatter.formatDecimal(this.item.getPurchaseStockRate(), 2));
            purchaseUnitField.setText(this.item.getPurchaseUnit());
            stockUnitField.setText(this.item.getStockUnit());
            warnQtyField.setText(NumberFormatter.formatDecimal(this.item.getWarmQty(), 2));
            String categoryName = this.item.getCategory();
            // -1 stands for no match and is turned into 0 when the selection is set.
            int selected = -1;
            for (int i = 0; i < categories.size(); i++) {
                Field field = categories.get(i);
                if (field.getName().equals(categoryName)) {
                    selected = i;
                    break;
                }
            }
            categorySpinner.setSelection(selected == -1 ? 0 : selected);

            String location = this.item.getLocation();
            selected = -1;
            for (int i = 0; i < locations.size(); i++) {
                Field field = locations.get(i);
                if (field.getName().equals(location)) {
                    selected = i;
                    break;
                }
            }
            locationSpinner.setSelection(selected == -1 ? 0 : selected);
        } else {
            // init values for new item
            mode = 1;
            this.item = new InventoryItem();
            categorySpinner.setSelection(selectedCategoryIndex);
        }

        purchaseUnitField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13), new DecimalInputFilter(2)});
        stockUnitField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13), new DecimalInputFilter(2)});
        purchaseRateField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13), new DecimalInputFilter(2)});
        warnQtyField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13), new DecimalInputFilter(2)});
        // Focus listeners are registered after the initial text is set.
        itemNameField.setOnFocusChangeListener(this);

        purchaseRateField.setOnFocusChangeListener(this);
        purchaseUnitField.setOnFocusChangeListener(this);
        stockUnitField.setOnFocusChangeListener(this);
        warnQtyField.setOnFocusChangeListener(this);
    }

    private void bindViews() {
        container = (LinearLayout) findViewById(R.id.layoutContainer);
        saveButton = (Button) findViewById(R.id.btnSave);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        deleteButton = (Button) findViewById(R.id.btnDelete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteItem();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // inflate object form
        View infloateView = inflateForm();
        container.addView(infloateView);

    }

    /**
     * Add mode runs every check, including name uniqueness. Edit mode repeats the uniqueness check
     * only when the name is empty or differs from the item's current name. For example, keeping
     * "Milk" skips it, while changing it to "Cream" tests "Cream" against existingItems. The
     * required fields are checked in both modes before the flags are read.
     */
    private void save() {
        // inventory item form
        if (mode == 1) {
            // validate on click if add
            validateAll();
            if (nameValid && unitValid && rateValid && stockUnitValid) {
                mode = 1;
                fillItem();
                if (itemListener != null) {
                    itemListener.onSave(mode, item);
                }
            }
        } else {
            if (TextUtils.isEmpty(itemNameField.getText().toString()) || !item.getItemName().equals(itemNameField.getText().toString())) {
                // validate on click if edit, compare to original one
                nameValid = validateNameUnique();
            }
            validateRequired();
            if (nameValid && unitValid && rateValid && stockUnitValid) {
                mode = 2;
                fillItem();
                if (itemListener != null) {
                    itemListener.onSave(mode, item);
                }
            }
        }
    }

    private View inflateForm() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated with no parent; bindViews adds the view to container. The save button text set
        // below relies on bindViews having found saveButton before calling this.
        View view = layoutInflater.inflate(R.layout.inflate_inventory_item, null, false);


        itemNameField = (EditText) view.findViewById(R.id.etItemName);
        purchaseUnitField = (EditText) view.findViewById(R.id.etPurchaseUnit);
        stockUnitField = (EditText) view.findViewById(R.id.etStockUnit);
        warnQtyField = (EditText) view.findViewById(R.id.etWarnQty);
        purchaseRateField = (EditText) view.findViewById(R.id.etPurchaseStockRate);
        categorySpinner = (Spinner) view.findViewById(R.id.spCategory);
        locationSpinner = (Spinner) view.findViewById(R.id.spLocation);

        saveButton.setText(R.string.btnSave);

        return view;
    }

    /**
     * The spinner positions index straight into categories and locations, so both lists must be
     * non-empty. The category and location are stored both by name and by id.
     */
    private void fillItem() {
        item.setItemName(itemNameField.getText().toString());
        item.setPurchaseUnit(purchaseUnitField.getText().toString());
        item.setStockUnit(stockUnitField.getText().toString());
        item.setPurchaseStockRate(NumberParser.parseDouble(purchaseRateField.getText().toString()));
        // An empty warn quantity is stored as 0; the other numeric field goes through parseDouble
        // with no such check.
        if (!TextUtils.isEmpty(warnQtyField.getText().toString())) {
            item.setWarmQty(NumberParser.parseDouble(warnQtyField.getText().toString()));
        } else {
            item.setWarmQty(0);
        }
        Field selectedField = categories.get(categorySpinner.getSelectedItemPosition());
        item.setCategory(selectedField.getName());
        item.setCategoryId(selectedField.getId());
        selectedField = locations.get(locationSpinner.getSelectedItemPosition());
        item.setLocation(selectedField.getName());
        item.setLocationId(selectedField.getId());
    }

    /**
     * Fails on empty text with the empty error, and on text that parses to exactly 0, such as "0"
     * or "0.00", with the zero error. Any other value passes.
     */
    private boolean validatePositive(EditText editText) {
        if (validateNotEmpty(editText)) {
            double value = NumberParser.parseDouble(editText.getText().toString());
            if (value != 0d) {
                return true;
            } else {
                editText.setError(resources.getString(R.string.errorZero));
                return false;
            }
        }
        return false;
    }

    private void validateAll() {
        nameValid = validateNameUnique();
        validateRequired();
    }

    private boolean validateNotEmpty(EditText editText) {
        if (TextUtils.isEmpty(editText.getText().toString())) {
            editText.setError(resources.getString(R.string.errorEmpty));
            return false;
        }
        return true;
    }

    /**
     * The non-empty check runs first, so an empty name shows the empty error rather than the
     * repeat error. Matching is exact and case-sensitive, so "milk" passes against an existing
     * "Milk".
     */
    private boolean validateNameUnique() {
        if (!validateNotEmpty(itemNameField)) {
            return false;
        }
        // check uniqueness
        String itemName = itemNameField.getText().toString();
        for (InventoryItem existingItem : existingItems) {
            if (existingItem.getItemName().equals(itemName)) {
                itemNameField.setError(resources.getString(R.string.error_repeat));
                return false;
            }
        }
        return true;
    }

    /**
     * Purchase unit and stock unit only need to be non-empty, and the purchase rate must be
     * non-zero; the warn quantity is not required.
     */
    private void validateRequired() {
        unitValid = validateNotEmpty(purchaseUnitField);
        rateValid = validatePositive(purchaseRateField);
        stockUnitValid = validateNotEmpty(stockUnitField);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Checks run only when a field loses focus, and each case writes the flag named in it.
        // Fields with no case here, such as the stock unit field, are checked only by save, which
        // also recomputes the three required-field flags.
        if (!hasFocus) {
            switch (view.getId()) {
                case R.id.etItemName:
                    String itemName = itemNameField.getText().toString();
                    if (mode == 2) {
                        // no need to check if not changed
                        if (!originalItemName.equals(itemName)) {
                            nameValid = validateNameUnique();
                        }
                    } else {
                        nameValid = validateNameUnique();
                    }
                    break;
                case R.id.etPurchaseUnit:
                    stockUnitValid = validateNotEmpty((EditText) view);
                    break;
                case R.id.etWarnQty:
                    unitValid = validateNotEmpty((EditText) view);
                    break;
                case R.id.etPurchaseStockRate:
                    rateValid = validatePositive((EditText) view);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Set the item listener.
     *
     * @param listener callback listener
     */
    public void setListener(InventoryItemListener listener) {
        // This listener is separate from the inherited one; save and delete report only through
        // it.
        this.itemListener = listener;
    }

    /**
     * The interface for accepting result there.
     */
    public interface InventoryItemListener {
        /**
         * Executed when item is saved or updated.
         *
         * @param mode 1 when the item was added, 2 when it was updated
         * @param InventoryItem inventory item object
         */
        void onSave(int mode, InventoryItem InventoryItem);

        /**
         * Executed when item is delete.
         *
         * @param InventoryItem inventory item object
         */
        void onDelete(InventoryItem InventoryItem);
    }
}
