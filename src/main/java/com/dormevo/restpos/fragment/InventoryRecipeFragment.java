/*
 * Shows inventory recipe items grouped by category and lets the user add, edit, delete, import and
 * export them. onActivityCreated asks the activity's presenter for locations, items and
 * categories. The presenter's results come back through loadItems, loadCategories and
 * loadSubCategories, which refill the shared lists allItems, categories and subCategories.
 * filterCategoryItems then rebuilds categoryItems from allItems for the selected category, and
 * redrawRecipeList pushes it to the list adapter. The recipe adapter is only created in loadItems,
 * and setupCategoryGrid redraws only once that adapter exists, so items and categories may arrive
 * in either order.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MaterialItemAdapter;
import app.dialog.InventoryItemDialog;
import app.dialog.InventoryItemImportDialog;
import app.pos.helper.PosHelper;
import app.pos.helper.RecyclerViewHelper;
import app.presenter.InventoryRecipePresenter;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.restpos.InventoryRecipeActivity;
import com.dormevo.restpos.st.R;

import app.util.DateTimeUtil;
import app.log.ErrorLogger;
import app.file.FileShareUtil;
import app.locale.FileUtils;
import app.format.CsvWriter;
import app.util.FileChooser;
import util.GridLayoutHelper;
import dialog.MessageDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Inventory Recipe Setup
 */
public class InventoryRecipeFragment extends BaseFragment {

    /**
     * Views are looked up once in onCreateView and reused with the cached rootView.
     */
    private RecyclerView recipeList;
    private TextView emptyView;
    private GridView categoryGrid;

    /**
     * recipeAdapter stays null until the first loadItems call, and several methods check for that
     * before redrawing.
     */
    private MaterialItemAdapter recipeAdapter;
    private CategoryPickerAdapter categoryAdapter;

    private InventoryRecipeActivity activity;
    private InventoryRecipePresenter presenter;
    private View rootView;

    /**
     * These lists are created once in initLists and then cleared and refilled in place.
     * categoryItems is the same list object the recipe adapter and the click handler index into,
     * so it must never be replaced, only mutated.
     */
    private List<Field> categories;
    private List<Field> subCategories;
    private List<InventoryItem> categoryItems;
    private List<InventoryItem> allItems;

    /**
     * The id drives filtering and the grid highlight, while the index is what the item dialog
     * receives. A click updates both, but setupCategoryGrid resets only the id.
     */
    private long selectedCategoryId;
    private Field selectedField;
    private Field selectedSubField;
    private int selectedCategoryIndex = 0;

    @Override
    public void onAttach(Activity activity) {
        // The host must be an InventoryRecipeActivity, because the cast fails otherwise and the
        // presenter is taken from it later.
        this.activity = (InventoryRecipeActivity) activity;
        super.onAttach(activity);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.inventory_add_import_export, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating only when rootView is null keeps the same view tree, and its already-bound
        // adapters, when the view is requested again.
        if (rootView == null) {
            rootView = inflater.inflate(
                    R.layout.fragment_list_inventory_recipe, container, false);
            recipeList = (RecyclerView) rootView.findViewById(R.id.recyclerView);
            RecyclerViewHelper.setupVerticalList(recipeList, activity);
            // Set the empty view
            emptyView = (TextView) rootView.findViewById(R.id.emptyView);
            categoryGrid = (GridView) rootView.findViewById(R.id.gridView);
            rootView.findViewById(R.id.hsvCategory).setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.setTitle(R.string.inventoryRecipeTitle);
        // The lists must exist before the presenter loads start, because the load callbacks clear
        // and fill them.
        initLists();
        presenter = activity.getPresenter();
        presenter.loadLocations();
        presenter.loadItems();
        presenter.loadCategories();
    }

    private void initLists() {
        categoryItems = new ArrayList<>();
        allItems = new ArrayList<>();
        categories = new ArrayList<>();
        subCategories = new ArrayList<>();
    }

    private void setupCategoryGrid() {
        // The column count is taken from the number of categories.
        GridLayoutHelper.setColumns(activity, categoryGrid, categories.size());
        categoryAdapter = new CategoryPickerAdapter();
        categoryGrid.setAdapter(categoryAdapter);
        categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selecting a category stores its id and position, then repaints the grid so the
                // highlight moves. It then refilters and redraws the recipe list.
                selectedCategoryId = categories.get(position).getId();
                selectedCategoryIndex = position;
                categoryAdapter.notifyDataSetChanged();
                filterCategoryItems();
                redrawRecipeList();
            }
        });
        // Requires at least one category, because the first one becomes the default selection each
        // time categories are loaded.
        selectedCategoryId = categories.get(0).getId();
        categoryAdapter.notifyDataSetChanged();
        filterCategoryItems();
        // If items have not loaded yet there is no adapter; loadItems will filter and draw later.
        if (recipeAdapter != null) {
            redrawRecipeList();
        }
    }

    /**
     * Backs the category grid straight from the fragment's categories list, so it reflects every
     * refill after notifyDataSetChanged.
     */
    public class CategoryPickerAdapter extends BaseAdapter {

        public int getCount() {
            return categories.size();
        }

        public Object getItem(int position) {
            return categories.get(position);
        }

        public long getItemId(int position) {
            // Returns the position rather than the category id; selection is matched by id inside
            // getView.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            Field field = categories.get(position);
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view; otherwise the cached
            // holder skips the findViewById calls.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(
                        R.layout.adapter_category_item_picker, parent, false);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
                holder.buttonLayout = (LinearLayout) convertView
                        .findViewById(R.id.buttonItemLayout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameView.setText(field.getName());

            // Recycled rows get their background reset on every bind, so a stale highlight cannot
            // carry over.
            if (selectedCategoryId == categories.get(position).getId()) {
                holder.buttonLayout.setBackgroundResource(R.drawable.bg_btn_item_selected);
            } else {
                holder.buttonLayout.setBackgroundResource(R.drawable.bg_btn_item_selector);
            }
            return convertView;
        }

        private class ViewHolder {
            TextView nameView;
            LinearLayout buttonLayout;
        }
    }

    private void setupRecipeList() {
        if (recipeAdapter == null) {
            // The adapter is built once around categoryItems; later refreshes go through setItems
            // and notifyDataSetChanged.
            recipeAdapter = new MaterialItemAdapter(categoryItems, activity);
            recipeAdapter.setItemClickListener(new MaterialItemAdapter.MaterialItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // The position indexes categoryItems, the list the adapter is showing.
                    showRecipeDialog(categoryItems.get(position), selectedCategoryIndex);
                }
            });
            recipeList.setAdapter(recipeAdapter);
        }
    }

    /**
     * A null item comes from the Add menu entry. The dialog also receives allItems, categories and
     * subCategories for its own use.
     */
    private void showRecipeDialog(InventoryItem item, int selectedIndex) {
        final InventoryItemDialog dialog = new InventoryItemDialog(
                activity, item, selectedIndex, allItems, categories, subCategories);
        dialog.setListener(new InventoryItemDialog.InventoryItemListener() {
            @Override
            public void onDelete(InventoryItem item) {
                presenter.deleteItem(item);
                dialog.dismiss();
            }

            @Override
            public void onSave(int type, InventoryItem item) {
                // Type 1 goes to addItem and type 2 to updateItem. Any other type does nothing and
                // leaves the dialog open.
                switch (type) {
                    case 1:
                        presenter.addItem(item);
                        dialog.dismiss();
                        break;
                    case 2:
                        presenter.updateItem(item);
                        dialog.dismiss();
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * Requires recipeAdapter to be non-null. The empty view is shown only when the current
     * category has no items.
     */
    private void redrawRecipeList() {
        if (categoryItems.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        recipeAdapter.setItems(categoryItems);
        recipeAdapter.notifyDataSetChanged();
    }

    private void filterCategoryItems() {
        // Filtering works in place on the adapter's list. For example, allItems with category ids
        // 3, 5, 3 and selectedCategoryId 3 leaves two items.
        categoryItems.clear();
        for (InventoryItem ic : allItems) {
            if (ic.getCategoryId() == selectedCategoryId) {
                categoryItems.add(ic);
            }
        }
    }

    /**
     * A null list signals a failed save and shows only the failure toast. Otherwise allItems is
     * replaced and the current category is redrawn.
     */
    public void onRecipeSaved(List<InventoryItem> updatedItems) {
        if (updatedItems != null) {
            // reload all items
            allItems.clear();
            allItems.addAll(updatedItems);
            filterCategoryItems();
            redrawRecipeList();
            Toast.makeText(activity, getString(R.string.msgSavedSuccess),
                    Toast.LENGTH_LONG).show();
        } else {

            Toast.makeText(activity, getString(R.string.setFail),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Exports only the items of the selected category, one row of five columns per item, in the
     * same order as the header titles.
     */
    public void exportRecipes() {
        if (categoryItems.size() > 0) {
            String[] titles = new String[5];
            titles[0] = getString(R.string.inventoryRecipeName);
            titles[1] = getString(R.string.inventoryStockUnit);
            titles[2] = getString(R.string.inventoryItemPurchaseUnit);
            titles[3] = getString(R.string.inventoryItemPurchaseStockRate);
            titles[4] = getString(R.string.lbWarnQty);
            List<String[]> data = new ArrayList<>();
            for (InventoryItem categoryItem : categoryItems) {
                String[] values = new String[5];
                values[0] = categoryItem.getItemName();
                values[1] = categoryItem.getStockUnit();
                values[2] = categoryItem.getPurchaseUnit();
                // Numbers are turned into text by string concatenation.
                values[3] = categoryItem.getPurchaseStockRate() + "";
                values[4] = categoryItem.getWarmQty() + "";
                data.add(values);
            }
            try {

                // The CSV is first written to the app cache directory. It is then copied into the
                // export folder URI kept in preferences.
                String fileName = "Inventory_Recipe_" + DateTimeUtil.getTimestamp() + ".csv";
                String filePath = activity.getCacheDir().getPath() + "/" + fileName;
                CsvWriter.write(filePath, titles, data);

                String path = preferences.getExportFolderUri();
                FileShareUtil.copyToFolder(activity, Uri.parse(path), fileName, filePath);

                // The displayed path joins the folder URI string and the file name with a slash.
                String msg = getString(R.string.exportSuccessMsg) + " " + FileUtils.getDisplayPath(
                        path +  "/" + fileName);
                MessageDialog messageDialogFragment =
                        new MessageDialog(activity);
                messageDialogFragment.setMessage(msg);
                messageDialogFragment.show();
            } catch (IOException e) {
                // An IOException is logged and a failure message is shown to the user.
                ErrorLogger.log(e);
                Toast.makeText(activity, getString(R.string.setFail),
                        Toast.LENGTH_LONG).show();
            }
        } else {
            // With nothing in the selected category, no file is written and only a toast is shown.
            Toast.makeText(activity, R.string.empty, Toast.LENGTH_LONG).show();
        }
    }

    @SuppressWarnings("unchecked")
    public void loadCategories(Map<String, Object> mapResponse) {
        this.categories.clear();
        // The presenter's response map carries the list under "serviceData", cast without a check.
        // Each load rebuilds the grid and resets the selection to the first category.
        this.categories.addAll((List<Field>) mapResponse.get("serviceData"));
        setupCategoryGrid();
    }

    @SuppressWarnings("unchecked")
    public void loadItems(Map<String, Object> mapResponse) {
        allItems.clear();
        // Replacing allItems refilters the current category and creates the adapter on the first
        // call. It redraws the list every time.
        allItems.addAll((List<InventoryItem>) mapResponse.get("serviceData"));
        filterCategoryItems();
        setupRecipeList();
        redrawRecipeList();
    }

    @SuppressWarnings("unchecked")
    public void loadSubCategories(Map<String, Object> mapResponse) {
        this.subCategories.clear();
        this.subCategories.addAll((List<Field>) mapResponse.get("serviceData"));
    }

    /**
     * Reloading takes exactly the same path as the first load.
     */
    public void reloadItems(Map<String, Object> mapResponse) {
        loadItems(mapResponse);
    }

    /**
     * Asks for a target category and sub-category, then passes them to the presenter's import
     * together with fileUri and the current allItems.
     */
    public void showFieldPickerForExport(final Uri fileUri) {
        final InventoryItemImportDialog dialog = new InventoryItemImportDialog(
                activity, categories, subCategories);
        dialog.setCancelable(true);
        dialog.setListener(new InventoryItemImportDialog.ImportListener() {
            @Override
            public void onImport(Field field, Field subField) {
                selectedField = field;
                selectedSubField = subField;
                presenter.importItems(fileUri, selectedField, selectedSubField, allItems);
            }
        });
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_add) {
            showRecipeDialog(null, selectedCategoryIndex);
        } else if (itemId == R.id.menu_import) {
            // Import starts from a file picker opened at the export folder.
            FileChooser.pickFile(activity, preferences.getExportFolderUri());
        } else if (itemId == R.id.menu_export) {
            // Export runs only when the stored folder is accessible; otherwise the folder dialog
            // is shown.
            if (FileShareUtil.isFolderAccessible(preferences.getExportFolderUri())) {
                exportRecipes();
            } else {
                PosHelper.showFolderDialog(activity);
            }
        }
        // Every selection is also passed on to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }


}
