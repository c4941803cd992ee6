/*
 * Runs the manager screen for menu items. onCreate starts ItemMgrPresenter.loadAllItems, and
 * loadServiceData takes the loaded MgtItemDTO, drops printers and kitchen displays that
 * app.isHidden rules out, and keeps the lookup lists that the list and editor fragments read back
 * through the getters below. It then builds the fragments. A visible detailFragment view means two
 * panes, with list and editor side by side; otherwise the editor replaces the list and sits on the
 * back stack. The selected category and item are held here, and image, camera, CSV and folder
 * results all come back through onActivityResult.
 */
package com.dormevo.restpos;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Course;
import com.dormevo.pos.bean.Department;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.KitchenDisplay;
import com.dormevo.pos.bean.KitchenNote;
import com.dormevo.pos.bean.MgtItemDTO;
import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.restpos.fragment.ItemEditFragment;
import com.dormevo.restpos.fragment.MgrItemFragment;
import com.dormevo.restpos.st.R;
import com.soundcloud.android.crop.Crop;

import dialog.MessageDialog;

import app.locale.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.pos.helper.PosHelper;

import app.presenter.ItemMgrPresenter;

import app.log.ErrorLogger;
import app.util.FileChooser;
import app.util.ImageSaver;

public class MgrItemActivity extends AppBaseActivity<MgrItemActivity, ItemMgrPresenter> {

    /**
     * List fragment; it stays null until initFragments runs with at least one category, and the
     * methods that call into it need it to exist.
     */
    private MgrItemFragment categoryFragment;
    /**
     * Editor fragment. In two panes initFragments creates it, and each showItemFragment call
     * replaces it with a fresh instance.
     */
    private ItemEditFragment itemFragment;
    private FragmentManager fragmentManager;
    private Item selectedItem;
    private Category selectedCategory;
    private int selectedCategoryIndex;
    private List<Category> categories;

    private Map<Integer, Course> courseMap;
    /**
     * Built from itemPrinters after filtering, so index i of itemPrinterNames and index i of
     * itemLocationIds come from the same map entry.
     */
    private List<String> itemPrinterNames;
    private Map<Integer, String> itemPrinters;
    private List<Integer> itemLocationIds;
    private List<Department> departments;
    private List<ModifierGroup> modifierGroups;
    private List<KitchenNote> kitchenNotes;
    private List<KitchenDisplay> kitchenDisplays;
    private List<Field> locations;
    /**
     * Modifier group id, as a string, to name; getModifierGroupMap gives the same pairs keyed by
     * int.
     */
    private Map<String, String> modifierGroupNames;
    private Map<Integer, String> kitchenNoteGroups;

    /**
     * Set once in onCreate from the layout; it decides where the editor goes and what Back does.
     */
    private boolean twoPane;

    /**
     * With two panes, Back leaves the screen. With one pane, Back first pops the editor pushed by
     * showItemFragment and leaves only when nothing is on the back stack.
     */
    private void handleBackPressed() {
        if (twoPane) {
            finish();
        } else {
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
            } else {
                finish();
            }
        }
    }

    /**
     * Builds the list fragment, plus the editor in two panes, in one transaction. It needs
     * categories to be set; with none it shows a dialog that cannot be cancelled, whose confirm
     * opens MgrCategoryActivity and closes this screen.
     */
    private void initFragments() {

        if (categories.isEmpty()) {
            MessageDialog messageDialog = new MessageDialog(MgrItemActivity.this);
            messageDialog.setMessage(R.string.msgEmptyCategory);
            messageDialog.setCancelable(false);
            messageDialog.setOnConfirmListener(new MessageDialog.ConfirmCallback() {

                @Override
                public void onConfirm() {
                    Intent intent = new Intent();
                    intent.setClass(MgrItemActivity.this, MgrCategoryActivity.class);
                    MgrItemActivity.this.startActivity(intent);
                    finish();
                }
            });
            messageDialog.show();
            // Returns before any fragment exists, so categoryFragment stays null and a later
            // setCategories call runs this method again.
            return;
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();
        categoryFragment = new MgrItemFragment();
        ft.replace(R.id.contentFragment, categoryFragment);
        if (twoPane) {
            // item detail
            itemFragment = new ItemEditFragment();
            ft.replace(R.id.detailFragment, itemFragment);
        }
        // Skips the commit once the screen is closing; commitAllowingStateLoss lets the commit go
        // through even after state has been saved.
        if (!isFinishing()) {
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    protected ItemMgrPresenter createPresenter() {
        return new ItemMgrPresenter(this);
    }

    /**
     * Reads the MgtItemDTO stored under "serviceData", filters and stores its lists, and ends with
     * initFragments, so the fragments are created only after every field below is set.
     */
    public void loadServiceData(Map<String, Object> map) {

        // get service data
        MgtItemDTO entity = (MgtItemDTO) map.get("serviceData");

        // Each check below removes one fixed key from the DTO's own printer map when app.isHidden
        // returns true for its code. For example, if code 10902 is hidden, the entry keyed 21 is
        // gone before the names and ids are taken.
        itemPrinters = entity.getItemPrinters();

        if (app.isHidden(10902)) {
            itemPrinters.remove(21);
        }
        if (app.isHidden(10903)) {
            itemPrinters.remove(22);
        }
        if (app.isHidden(10904)) {
            itemPrinters.remove(23);
        }
        if (app.isHidden(10905)) {
            itemPrinters.remove(24);
        }
        if (app.isHidden(10906)) {
            itemPrinters.remove(25);
        }
        if (app.isHidden(10907)) {
            itemPrinters.remove(26);
        }

        locations = entity.getLocationList();
        // Taken after the removals and from the same map, so the two lists have the same length
        // and matching order.
        itemPrinterNames = new ArrayList<>(itemPrinters.values());
        itemLocationIds = new ArrayList<>(itemPrinters.keySet());
        modifierGroups = entity.getModifierGroupList();

        // LinkedHashMap keeps the groups in list order; the keys are ids as strings, so a group
        // with id 7 is stored under "7".
        modifierGroupNames = new LinkedHashMap<>();
        for (ModifierGroup m : modifierGroups) {
            modifierGroupNames.put("" + m.getId(), m.getName());

        }
        kitchenNoteGroups = entity.getKitchenNoteGroups();
        kitchenNotes = entity.getKitchenNoteList();

        kitchenDisplays = entity.getKitchenDisplayList();
        // Removing through the iterator avoids a ConcurrentModificationException while walking the
        // list. Each display id from 1 to 6 has its own code, and an id can match at most one
        // test, so each element is removed at most once.
        for (Iterator<KitchenDisplay> itr = kitchenDisplays.iterator(); itr.hasNext(); ) {
            KitchenDisplay kitchenDisplay = itr.next();
            if (kitchenDisplay.getId() == 1 && app.isHidden(10908)) {
                itr.remove();
            }
            if (kitchenDisplay.getId() == 2 && app.isHidden(10909)) {
                itr.remove();
            }
            if (kitchenDisplay.getId() == 3 && app.isHidden(10910)) {
                itr.remove();
            }
            if (kitchenDisplay.getId() == 4 && app.isHidden(10911)) {
                itr.remove();
            }
            if (kitchenDisplay.getId() == 5 && app.isHidden(10912)) {
                itr.remove();
            }
            if (kitchenDisplay.getId() == 6 && app.isHidden(10913)) {
                itr.remove();
            }

        }

        categories = entity.getCategoryList();

        // With no categories the selection is left as it was, and initFragments shows the
        // empty-category dialog instead.
        if (categories.size() > 0) {
            selectedCategory = categories.get(0);
            selectedCategoryIndex = 0;
        }

        courseMap = entity.getCourseMap();
        departments = entity.getDepartmentList();

        initFragments();
    }

    /**
     * In two panes the list also marks the item, since it stays visible beside the editor.
     */
    public void onItemSelected(Item item) {
        if (twoPane) {
            categoryFragment.selectItem(item);
        }
        showItemFragment(item);
    }

    /**
     * The first call after an empty load builds the fragments; later calls only redraw the list.
     */
    public void setCategories(List<Category> categories) {

        this.categories = categories;
        if (categoryFragment == null) {
            initFragments();
        } else {
            categoryFragment.setupViews();
        }

    }

    public List<Category> getCategoryList() {
        return categories;
    }

    public Category getSelectedCategory() {
        return selectedCategory;
    }

    public int getSelectedCategoryIndex() {
        return selectedCategoryIndex;
    }

    public Item getSelectedItem() {
        return selectedItem;
    }

    public Map<Integer, Course> getCourseMap() {
        return courseMap;
    }

    public List<Department> getDepartmentList() {
        return departments;
    }

    public List<KitchenDisplay> getKitchenDisplayList() {
        return kitchenDisplays;
    }

    public Map<Integer, String> getKitchenNoteGroups() {
        return kitchenNoteGroups;
    }

    public List<KitchenNote> getKitchenNoteList() {
        return kitchenNotes;
    }

    public Map<Integer, String> getItemPrinters() {
        return itemPrinters;
    }

    public List<Field> getLocationList() {
        return locations;
    }

    public List<ModifierGroup> getModifierGroupList() {
        return modifierGroups;
    }

    public Map<String, String> getModifierGroupNames() {
        return modifierGroupNames;
    }

    public List<Integer> getItemLocationIds() {
        return itemLocationIds;
    }

    public List<String> getItemPrinterNames() {
        return itemPrinterNames;
    }

    /**
     * Dispatches on request code. The image branches pass their result to itemFragment; the CSV
     * and folder branches go to the presenter with the selected category.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            itemFragment.cropImage(data.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            itemFragment.handleCropResult(resultCode, data);
        } else if (requestCode == 300 && data != null) {

            // Copies the picked content into a fixed cache file before handing the result to the
            // editor. If the copy throws, the error is only logged and the editor is not told.
            String fileName = getCacheDir().getPath() + "//cropImage.jpg";
            Uri dbUri = data.getData();

            try {
                FileUtils.copy(getContentResolver().openInputStream(dbUri),
                        fileName);
                itemFragment.handleCropResult(resultCode, data);

            } catch (IOException e) {
                ErrorLogger.log(e, "dbUri", dbUri.getPath());

            }
        } else if (301 == requestCode) {
            // Request 301 is the camera capture started in onRequestPermissionsResult. The
            // returned data is saved to a cache file, and that file's Uri is sent to crop.
            if (RESULT_OK == resultCode && null != data) {
                String path = getCacheDir().getPath() + "//cropTempImage.jpg";
                ImageSaver.save(data, path);
                itemFragment.cropImage(Uri.fromFile(new File(path)));
            }
        } else if (requestCode == FileChooser.REQUEST_PICK_FILE && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            // Only a file whose extension equals "csv" is imported, into the selected category;
            // any other file shows an error toast.
            if (FileUtils.getExtension(this, uri).equals("csv")) {
                presenter.importItems(uri, selectedCategory.getId(), categories);
            } else {
                Toast.makeText(this, R.string.errorImportCSVFile, Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == FileChooser.REQUEST_PICK_FOLDER && resultCode == RESULT_OK && data.getData() != null) {
            // Hands the folder result to PosHelper.takePersistableUri, then reloads the items of
            // the selected category.
            PosHelper.takePersistableUri(this, data, dataHelper);
            presenter.loadItemsByCategory(selectedCategory);
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_middle);
        setTitle(R.string.prefItemTitle);

        View detailsFrame = findViewById(R.id.detailFragment);
        // Two panes only when the layout has a detailFragment view and that view is visible.
        twoPane = detailsFrame != null && detailsFrame.getVisibility() == View.VISIBLE;

        fragmentManager = getSupportFragmentManager();
        // Starts the load; the fragments are built later, by loadServiceData or setCategories, not
        // here.
        presenter.loadAllItems();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Nothing is saved.
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mgr_item, menu);
        // The two tax entries show only when the company has tax enabled; the customer app entry
        // is hidden here in every case.
        if (!company.isTaxEnable()) {
            menu.findItem(R.id.menu_tax).setVisible(false);
            menu.findItem(R.id.menu_takeout_tax).setVisible(false);
        }
        menu.findItem(R.id.menu_isCustomerApp).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            handleBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // When request 200 is granted, the camera capture opens with request 301, which
        // onActivityResult handles.
        if (requestCode == 200) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, 301);
            }
        }
    }

    /**
     * Records the item and puts a new editor in place. In two panes it goes beside the list; in
     * one pane it goes over the list with a back stack entry, so Back returns to the list.
     */
    public void showItemFragment(Item item) {

        this.selectedItem = item;

        FragmentTransaction ft = fragmentManager.beginTransaction();
        itemFragment = new ItemEditFragment();
        if (item != null) {
            // The editor loads the item by this id; none opens an empty form for a new item.
            Bundle args = new Bundle();
            args.putLong("localId", item.getId());
            itemFragment.setArguments(args);
        }
        if (twoPane) {
            // item detail
            ft.replace(R.id.detailFragment, itemFragment);
        } else {
            ft.replace(R.id.contentFragment, itemFragment);

            ft.addToBackStack(null);
        }
        ft.commit();

    }

    public boolean isTwoPane() {
        return twoPane;
    }

    /**
     * In two panes the form is cleared in place; in one pane the screen pops back to the list. In
     * both cases the list then reloads its items.
     */
    public void resetDetail() {
        if (twoPane) {
            itemFragment.setItem(null);
        } else {
            fragmentManager.popBackStack();
        }

        categoryFragment.refreshItems();

    }

    public void updateTaxVisibility(boolean isShowToCustomer) {
        categoryFragment.setShowOnCustomerApp(isShowToCustomer);
    }

    public void updateKitchenNotes(List<KitchenNote> noteList) {
        categoryFragment.confirmKitchenNotes(noteList);
    }

    /*
     * The names the item editor and the item list use for the values above.
     */

    public List<Category> getCategories() {
        return categories;
    }

    /**
     * The category a new item goes into: the one selected in the list.
     */
    public Category getDefaultCategory() {
        return selectedCategory;
    }

    public List<Department> getDepartments() {
        return departments;
    }

    public List<KitchenDisplay> getKitchenDisplays() {
        return kitchenDisplays;
    }

    /**
     * Kitchen note group id to name.
     */
    public Map<Integer, String> getKitchenNoteMap() {
        return kitchenNoteGroups;
    }

    /**
     * Printer id to name.
     */
    public Map<Integer, String> getPrinterMap() {
        return itemPrinters;
    }

    public List<String> getPrinterNames() {
        return itemPrinterNames;
    }

    public List<Integer> getPrinterIds() {
        return itemLocationIds;
    }

    public List<Field> getLocations() {
        return locations;
    }

    public List<ModifierGroup> getModifierGroups() {
        return modifierGroups;
    }

    /**
     * Modifier group id to name, in the order of the groups.
     */
    public Map<Integer, String> getModifierGroupMap() {
        // Built fresh on each call with int keys, unlike modifierGroupNames whose keys are
        // strings; changes to the returned map do not reach this activity.
        Map<Integer, String> map = new LinkedHashMap<>();
        for (ModifierGroup m : modifierGroups) {
            map.put(m.getId(), m.getName());
        }
        return map;
    }

    public ItemMgrPresenter getItemPresenter() {
        return presenter;
    }

    /**
     * The list's actions (add, delete all, taxes...) stay in the menu only while the list is on
     * screen beside the editor.
     */
    public boolean isEditable() {
        return twoPane;
    }

    public void selectItem(Item item) {
        onItemSelected(item);
    }

    /**
     * Shows the loaded item in the open editor.
     */
    public void showItemDetail(Item item) {
        // Does nothing while no editor exists, for example in one pane before any item has been
        // opened.
        if (itemFragment != null) {
            itemFragment.setItem(item);
        }
    }

    public void setCategory(Category category) {
        setSelectedCategory(category);
    }

    public void setCategoryIndex(int index) {
        setSelectedCategoryIndex(index);
    }

    public void setSelectedCategory(Category selectedCategory) {
        this.selectedCategory = selectedCategory;
    }

    public void setSelectedCategoryIndex(int selectedCategoryIndex) {
        this.selectedCategoryIndex = selectedCategoryIndex;
    }
}
