package com.dormevo.restpos;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.MgtItemDTO;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.st.R;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.item.edit.ItemEditRetailFragment;
import app.itemedit.ItemListFragment;
import app.locale.FileUtils;
import app.presenter.MgrItemRetailPresenter;
import app.util.FileChooser;
import app.util.ImageSaver;
import dialog.MessageDialog;

/**
 * Item manager of the retail mode: the categories with their items on the left (drag to reorder,
 * search by name or bar code), the editor of one item on the right; in single pane the editor
 * covers the list. Items are exported to and imported from CSV per category.
 */
public class MgrItemRetailActivity extends AppBaseActivity<MgrItemRetailActivity, MgrItemRetailPresenter> {

    private FragmentManager fragmentManager;
    private boolean twoPane;
    private ItemListFragment listFragment;
    private ItemEditRetailFragment detailFragment;

    private List<Category> categories = new ArrayList<>();
    private Category category;
    private int categoryPosition;
    private Item selectedItem;
    private List<Field> locations = new ArrayList<>();
    private List<POSPrinterSetting> printers = new ArrayList<>();
    private List<String> printerNames = new ArrayList<>();
    private List<Integer> printerIds = new ArrayList<>();

    @Override
    protected MgrItemRetailPresenter createPresenter() {
        return new MgrItemRetailPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_middle);
        setTitle(R.string.prefItemTitleRetail);
        View detailsFrame = findViewById(R.id.detailFragment);
        twoPane = detailsFrame != null && detailsFrame.getVisibility() == View.VISIBLE;
        fragmentManager = getSupportFragmentManager();
        presenter.loadSettings();
    }

    /**
     * The categories with their items, the locations and the printers. Items need a category:
     * without one, the only way on is the category manager.
     */
    public void onItemDataLoaded(Map<String, Object> map) {
        MgtItemDTO dto = (MgtItemDTO) map.get("serviceData");
        categories = dto.getCategoryList();
        locations = dto.getLocationList();
        printers = new ArrayList<>();
        printerNames = new ArrayList<>();
        printerIds = new ArrayList<>();
        for (Map.Entry<Integer, String> e : dto.getItemPrinters().entrySet()) {
            POSPrinterSetting printer = new POSPrinterSetting();
            printer.setId(e.getKey());
            printer.setPrinterName(e.getValue());
            printers.add(printer);
            printerIds.add(e.getKey());
            printerNames.add(e.getValue());
        }
        if (categories.isEmpty()) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setMessage(R.string.msgEmptyCategory);
            dialog.setCancelable(false);
            dialog.setOnConfirmListener(new MessageDialog.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    startActivity(new Intent(MgrItemRetailActivity.this, MgrCategoryActivity.class));
                    finish();
                }
            });
            dialog.show();
            return;
        }
        category = categories.get(0);
        categoryPosition = 0;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        listFragment = new ItemListFragment();
        ft.replace(R.id.contentFragment, listFragment);
        if (twoPane) {
            detailFragment = new ItemEditRetailFragment();
            ft.replace(R.id.detailFragment, detailFragment);
        }
        if (!isFinishing()) {
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * The categories with their items, reloaded.
     */
    public void onCategoriesLoaded(Map<String, Object> map) {
        categories = (List<Category>) map.get("serviceData");
        if (categoryPosition >= categories.size()) {
            categoryPosition = 0;
        }
        if (listFragment != null && !categories.isEmpty()) {
            listFragment.initData();
        }
    }

    /**
     * Opens the item in the editor; null opens an empty one.
     */
    public void showItemDetail(Item item) {
        selectedItem = item;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        detailFragment = new ItemEditRetailFragment();
        if (twoPane) {
            ft.replace(R.id.detailFragment, detailFragment);
        } else {
            ft.replace(R.id.contentFragment, detailFragment);
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    public void updateItem(Item item) {
        selectedItem = item;
    }

    /**
     * The list opens an item: it is read again before the editor shows it.
     */
    public void showItem(Item item) {
        presenter.loadItem(item.getId());
    }

    /**
     * After a save or delete: the editor reports it and the lists are reloaded.
     */
    public void saveItemDetail() {
        if (detailFragment != null && detailFragment.isAdded()) {
            detailFragment.onSaveSuccess();
        } else {
            refreshFragments();
        }
    }

    /**
     * Reloads the items and closes (single pane) or clears (two-pane) the editor.
     */
    public void refreshFragments() {
        selectedItem = null;
        if (twoPane) {
            if (detailFragment != null && detailFragment.isAdded()) {
                detailFragment.setItem(null);
            }
        } else if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        }
        presenter.loadCategories();
    }

    public void reloadItems() {
        presenter.loadCategories();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mgr_item, menu);
        // The list shows the entries it offers; the restaurant ones stay hidden here.
        for (int id : new int[]{R.id.menu_add, R.id.menu_delete_all, R.id.menu_export, R.id.menu_import,
                R.id.menu_tax, R.id.menu_takeout_tax, R.id.menu_kitchen_printer, R.id.menu_kitchen_display,
                R.id.menu_modifier, R.id.menu_kitchenNote, R.id.menu_department, R.id.menu_isCustomerApp,
                R.id.menu_wristband_printer}) {
            menu.findItem(id).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_add) {
            showItemDetail(null);
            return true;
        } else if (id == R.id.menu_export) {
            presenter.exportItems(category);
            return true;
        } else if (id == R.id.menu_import) {
            FileChooser.pickFile(this, dataHelper.getExportFolderUri());
            return true;
        } else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (!twoPane && fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FileChooser.REQUEST_PICK_FILE && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            if ("csv".equals(FileUtils.getExtension(this, uri))) {
                presenter.importItems(uri, category.getId(), categories);
            } else {
                Toast.makeText(this, R.string.errorImportCSVFile, Toast.LENGTH_LONG).show();
            }
        } else if (detailFragment == null) {
            return;
        } else if (requestCode == Crop.REQUEST_PICK && resultCode == Activity.RESULT_OK) {
            // A picture picked for the item goes to cropping, then back here as 6709.
            detailFragment.startCrop(data.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            detailFragment.onCropResult(resultCode, data);
        } else if (requestCode == 301 && resultCode == Activity.RESULT_OK && data != null) {
            // A picture the camera took is kept in the cache and cropped from there.
            String path = getCacheDir().getPath() + "//cropTempImage.jpg";
            ImageSaver.save(data, path);
            detailFragment.startCrop(Uri.fromFile(new File(path)));
        }
    }

    /*
     * What the list and the editors read.
     */

    public List<Category> getCategories() {
        return categories;
    }

    public List<Category> getCategoryList() {
        return categories;
    }

    public Category getCategory() {
        return category;
    }

    public Category getSelectedCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public int getCategoryPosition() {
        return categoryPosition;
    }

    public void setCategoryPosition(int categoryPosition) {
        this.categoryPosition = categoryPosition;
    }

    public Item getSelectedItem() {
        return selectedItem;
    }

    /**
     * The items of every category (for the bar code checks).
     */
    public List<Item> getAllItems() {
        List<Item> items = new ArrayList<>();
        for (Category c : categories) {
            items.addAll(c.getItemList());
        }
        return items;
    }

    public List<Item> getItems() {
        return getAllItems();
    }

    public List<Field> getLocationList() {
        return locations;
    }

    public List<Field> getLocations() {
        return locations;
    }

    public List<POSPrinterSetting> getPrinters() {
        return printers;
    }

    public List<String> getPrinterNames() {
        return printerNames;
    }

    public List<Integer> getPrinterIds() {
        return printerIds;
    }

    public MgrItemRetailPresenter getItemDataService() {
        return presenter;
    }

    /**
     * The list's actions stay in the menu only while the list is on screen.
     */
    public boolean isDualPaneMode() {
        return twoPane;
    }

    public boolean isListMenuVisible() {
        return twoPane;
    }

    /**
     * The list may be changed (add, delete all, import, export, taxes).
     */
    public boolean isReadOnly() {
        return false;
    }
}
