/*
 * Manages the category list. onCreate binds the drag-sort list and asks the presenter to load, and
 * the results come back through onCategoriesLoaded or onCategoriesUpdated, both of which replace
 * the categories field and redraw. Tapping a row opens an edit dialog whose save goes to
 * presenter.update and whose delete goes through DeleteCategoryAction's confirmation; the menu
 * adds, imports CSV, deletes all or exports CSV. The open edit dialog is kept in a field because
 * picker and crop results arrive later in onActivityResult and are routed back to it.
 */
package com.dormevo.restpos;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.pos.bean.Category;
import com.dormevo.restpos.st.R;
import com.mobeta.android.dslv.DragSortListView;
import com.soundcloud.android.crop.Crop;

import app.adapter.BaseListAdapter;
import app.adapter.SortableListAdapter;
import ui.ChoiceDialog;
import dialog.ConfirmDialog;
import dialog.MessageDialog;
import app.util.DateTimeUtil;
import app.log.ErrorLogger;
import app.util.ImageSaver;
import app.dialog.CategoryEditDialog;
import app.file.FileShareUtil;
import app.locale.FileUtils;
import app.pos.helper.PosHelper;
import app.presenter.CategoryPresenter;
import util.ColorUtils;
import app.format.CsvWriter;
import app.util.FileChooser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MgrCategoryActivity extends AppBaseActivity<MgrCategoryActivity, CategoryPresenter>
        implements AdapterView.OnItemClickListener {

    private List<Category> categories;
    private SortableListAdapter<Category> categoryAdapter;
    private DragSortListView listView;
    /**
     * The dialog last opened by showEditDialog or showAddDialog; onActivityResult forwards image
     * pick and crop results to it, so it must still be set when those results arrive.
     */
    private CategoryEditDialog editDialog;

    @Override
    protected CategoryPresenter createPresenter() {
        return new CategoryPresenter(this);
    }

    private void showEditDialog(Category category) {
        editDialog = new CategoryEditDialog(this, category);
        editDialog.setTitle(R.string.dlgTitleCategoryModify);
        editDialog.enableDelete();
        editDialog.setChoiceListener(new ChoiceDialog.ChoiceListener() {
            @Override
            public void onChoice(Object object) {
                // The edit dialog hands back a Category, which is cast and passed to
                // presenter.update; the add dialog below passes its object to presenter.save
                // without a cast.
                Category category = (Category) object;
                presenter.update(category);
            }
        });
        // Delete is enabled only when editing, and it opens a confirmation first rather than
        // deleting straight away.
        editDialog.setActionCallback(new DeleteCategoryAction(this, category));
        editDialog.show();
    }

    private void showAddDialog() {
        editDialog = new CategoryEditDialog(this, null);
        editDialog.setTitle(R.string.dlgTitleCategoryAdd);
        editDialog.setChoiceListener(new ChoiceDialog.ChoiceListener() {
            @Override
            public void onChoice(Object object) {
                presenter.save(object);
            }
        });
        editDialog.show();
    }

    private void showDeleteAllDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessageRes(R.string.dlgTitleCategoryDeleteAll);
        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                presenter.deleteAll();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        // Requests are matched in this order: gallery pick, crop result, request 301, CSV file
        // pick, then export folder pick; super is called afterward for every result.
        if (requestCode == Crop.REQUEST_PICK && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            editDialog.cropImage(uri);
        } else if (requestCode == Crop.REQUEST_CROP) {
            editDialog.handleImageResult(resultCode, data);
        } else if (301 == requestCode) {
            if (Activity.RESULT_OK == resultCode && data != null) {
                // For request 301 the returned data is saved to one fixed file name in the cache
                // directory, overwritten each time, and that file's Uri goes to the crop step.
                String filePath = getCacheDir().getPath() + "//" + "cropTempImage.jpg";
                ImageSaver.save(data, filePath);
                editDialog.cropImage(Uri.fromFile(new File(filePath)));
            }
        } else if (requestCode == FileChooser.REQUEST_PICK_FILE && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            String extension = FileUtils.getExtension(this, uri);
            // Only an extension exactly equal to lowercase csv is imported; anything else shows an
            // error toast and imports nothing.
            if (extension.equals("csv")) {
                presenter.importFile(uri);
            } else {
                Toast.makeText(this, R.string.errorImportCSVFile, Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == FileChooser.REQUEST_PICK_FOLDER && resultCode == Activity.RESULT_OK
                && data.getData() != null) {
            // PosHelper.takePersistableUri receives the result and dataHelper before
            // exportCategories runs, since the export copies into dataHelper's data folder.
            PosHelper.takePersistableUri(this, data, dataHelper);
            exportCategories();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void refreshList() {
        // The adapter is built once, on the first load; later calls hand the new list to the same
        // adapter and notify it.
        if (categoryAdapter == null) {
            categoryAdapter = new SortableListAdapter<Category>(this, categories) {

                @Override
                public void bindItemView(Category category, View view) {
                    BaseListAdapter.ViewHolder holder = (BaseListAdapter.ViewHolder) view.getTag();
                    holder.label.setText(category.getName());
                    holder.container.setBackgroundColor(ColorUtils.parseColor(category.getBackgroundColor()));
                    holder.label.setTextColor(ColorUtils.parseColor(category.getFontColor()));
                }

                // Renumbers the items from the top down and saves the new order
                @Override
                public void saveSequence() {
                    int tmpSequence = items.size();
                    Map<String, Integer> sequenceMap = new HashMap<>();
                    for (int i = 0; i < items.size(); i++) {
                        // For three items the top gets 3, the next 2 and the last 1; map keys are
                        // the ids as strings, and each item's own sequence is set to the same
                        // number, since the decrement is undone by the +1 below.
                        sequenceMap.put("" + items.get(i).getId(), tmpSequence--);
                        items.get(i).setSequence(tmpSequence + 1);
                    }
                    presenter.sort(sequenceMap);
                }
            };
            listView.setAdapter(categoryAdapter);
        } else {
            categoryAdapter.setItems(categories);
            categoryAdapter.notifyDataSetChanged();
        }

        TextView emptyView = (TextView) findViewById(R.id.emptyView);
        if (categories.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        // A new drop listener is set on every refresh; it moves the item inside the adapter and
        // then saves the whole sequence, and a drop onto the same position does nothing.
        listView.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                if (from != to) {
                    Category temp = (Category) categoryAdapter.getItem(from);
                    categoryAdapter.removeItem(from);
                    categoryAdapter.insertItem(temp, to);
                    categoryAdapter.saveSequence();
                }
            }

        });

    }

    private void initListView() {
        listView = (DragSortListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
    }

    public void onCategoriesLoaded(Map<String, Object> objectMap) {
        // The presenter result is expected to hold a List of Category under the key serviceData;
        // the cast is unchecked.
        categories = (List<Category>) objectMap.get("serviceData");
        refreshList();
    }

    public void onCategoriesUpdated(Map<String, Object> objectMap) {
        categories = (List<Category>) objectMap.get("serviceData");
        refreshList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mgr_category_list);
        setTitle(R.string.prefCategoryTitle);
        initListView();
        presenter.load();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.mgr_category, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        showEditDialog(categories.get(position));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            showAddDialog();
            return true;
        } else if (item.getItemId() == R.id.menu_import) {
            FileChooser.openFile(this, dataHelper.getDataFolder());
            return true;
        } else if (item.getItemId() == R.id.menu_delete_all) {
            showDeleteAllDialog();
            return true;
        } else if (item.getItemId() == R.id.menu_export) {
            // Export runs directly only when the data folder is already accessible; otherwise a
            // folder dialog is shown, and the folder-pick branch of onActivityResult is the other
            // path into exportCategories.
            boolean hasPermission = FileShareUtil.hasFolderAccess(dataHelper.getDataFolder());
            if (hasPermission) {
                exportCategories();
            } else {
                PosHelper.showFolderDialog(this);
            }

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void exportCategories() {
        if (categories.size() > 0) {
            // Each row has five columns in header order: name, sequence, background color, font
            // color and the enable flag, with numbers and booleans written as text.
            String[] header = new String[]{getString(R.string.lbName),
                    getString(R.string.lbSequence), getString(R.string.lbBackground),
                    getString(R.string.lbFontColor), getString(R.string.enable)};
            List<String[]> data = new ArrayList<String[]>();
            for (Category c : categories) {
                data.add(new String[]{c.getName(), c.getSequence() + "", c.getBackgroundColor(), c.getFontColor(), c.isEnable() + ""});
            }
            try {
                // The CSV is first written to the cache directory, then copied into the data
                // folder Uri; the path in the success message is the folder string plus the file
                // name.
                String fileName = "Category_" + DateTimeUtil.timestamp() + ".csv";
                String filePath = this.getCacheDir().getPath() + "/" + fileName;
                CsvWriter.write(filePath, header, data);
                String folder = dataHelper.getDataFolder();
                Uri parentDocumentUri = Uri.parse(folder);
                FileShareUtil.copyToFolder(this, parentDocumentUri, fileName, filePath);
                String shareFilePath = folder + "/" + fileName;
                MessageDialog messageDialog = new MessageDialog(this);
                String msg = getString(R.string.exportSuccessMsg) + " "
                        + FileUtils.getDisplayPath(shareFilePath);
                messageDialog.setMessage(msg);
                messageDialog.show();
            } catch (IOException e) {
                // A write or copy failure is logged and its message is shown to the user.
                ErrorLogger.log(e);
                Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
            }
        } else {
            // With no categories nothing is written and only a toast is shown.
            Toast.makeText(this, R.string.empty, Toast.LENGTH_LONG).show();
        }
    }
}
